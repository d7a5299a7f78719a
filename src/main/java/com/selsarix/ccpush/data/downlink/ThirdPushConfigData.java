/*
 * Configuration for one third-party push channel; channelType reads -1 until a value is set.
 */
package com.selsarix.ccpush.data.downlink;

import java.io.Serializable;

public class ThirdPushConfigData implements Serializable {
    private int channelType = -1;

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }
}
