/*
 * State of one third-party push channel, reported uplink inside DeviceExtData.
 */
package com.selsarix.ccpush.data.uplink;

import java.io.Serializable;

public class ThirdPushStateData implements Serializable {
    private int channelType;      // 第三方通道类型
    /**
     * Kept as an int rather than a boolean, so callers decide the values used and nothing here
     * limits them.
     */
    private int connected;          // 是否连接
    private String thirdPartyCid;   // 第三方服务返回的客户唯一标识

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getConnected() {
        return connected;
    }

    public void setConnected(int connected) {
        this.connected = connected;
    }

    public String getThirdPartyCid() {
        return thirdPartyCid;
    }

    public void setThirdPartyCid(String thirdPartyCid) {
        this.thirdPartyCid = thirdPartyCid;
    }
}
