package com.selsarix.ccpush.data.downlink;

import java.io.Serializable;

/**
 * ENV_A body: the udid the server gives this device.
 */
public class EnvAData implements Serializable {
    private String udid;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
