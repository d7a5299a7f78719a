/*
 * Receives connection state changes and connection exceptions, each wrapped in its own data
 * object.
 */
package com.selsarix.ccpush.core.listener;

import com.selsarix.ccpush.data.local.PushConnectExceptionData;
import com.selsarix.ccpush.data.local.PushConnectStateData;

/**
 *  连接相关监听器
 */
public interface IPushConnectListener {

    void onConnectChanged(PushConnectStateData stateData);
    void onConnectException(PushConnectExceptionData exceptionData);

}
