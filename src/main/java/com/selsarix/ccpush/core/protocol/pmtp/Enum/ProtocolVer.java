/*
 * Names the PMTP protocol versions; its single constant carries version number 3.
 */
package com.selsarix.ccpush.core.protocol.pmtp.Enum;

public enum ProtocolVer {
    PMTP_V3(3);

    private Integer version;
    ProtocolVer(Integer version) {
        this.version = version;
    }

    public Integer getVersion() {
        return version;
    }
}
