/*
 * Holds the list of third-party channel configurations; the getter hands back the stored list
 * itself, which is null until set.
 */
package com.selsarix.ccpush.data.downlink;

import java.io.Serializable;
import java.util.ArrayList;

public class ThirdPushOptionsData implements Serializable {
    private ArrayList<ThirdPushConfigData> channelConfig;

    public ArrayList<ThirdPushConfigData> getChannelConfig() {
        return channelConfig;
    }

    public void setChannelConfig(ArrayList<ThirdPushConfigData> channelConfig) {
        this.channelConfig = channelConfig;
    }
}
