/*
 * Contract for handing a built Pmtp to a sender, which reports the outcome as a boolean.
 */
package com.selsarix.ccpush.core.listener;

import com.selsarix.ccpush.core.protocol.pmtp.Pmtp;

/**
 *  发送Pmtp指令数据的监听器
 */
public interface IPmtpSenderListener {

    boolean send(Pmtp pmtp);

}
