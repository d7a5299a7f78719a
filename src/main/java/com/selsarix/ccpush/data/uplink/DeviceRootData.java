package com.selsarix.ccpush.data.uplink;

import java.io.Serializable;

/**
 * ENV_Q body: the device type, a DeviceTypeHelper value, and the device's details.
 */
public class DeviceRootData implements Serializable {
    private String devType;
    private DeviceExtData ext;

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public DeviceExtData getExt() {
        return ext;
    }

    public void setExt(DeviceExtData ext) {
        this.ext = ext;
    }
}
