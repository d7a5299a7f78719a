/*
 * Receives heartbeat status events as HBStatusEvent objects.
 */
package com.selsarix.ccpush.core.listener;

import com.selsarix.ccpush.heartbeat.HBStatusEvent;

/**
 *  心跳事件相关监听器
 */
public interface IPushHbEventListener {

    void onEvent(HBStatusEvent event);

}
