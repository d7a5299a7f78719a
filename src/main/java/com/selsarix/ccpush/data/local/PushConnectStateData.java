/*
 * Records whether the push connection is up and which server address it uses.
 */
package com.selsarix.ccpush.data.local;

import java.net.SocketAddress;

/**
 * 推送连接状态
 */
public class PushConnectStateData {
    private boolean isPushConnect;          // 推送是否连接
    private SocketAddress serverAddress;    // 服务器地址

    public boolean isPushConnect() {
        return isPushConnect;
    }

    /**
     * Setters return this so both values can be set in one chained expression.
     */
    public PushConnectStateData setPushConnect(boolean pushConnect) {
        isPushConnect = pushConnect;
        return this;
    }

    public SocketAddress getServerAddress() {
        return serverAddress;
    }

    public PushConnectStateData setServerAddress(SocketAddress serverAddress) {
        this.serverAddress = serverAddress;
        return this;
    }
}
