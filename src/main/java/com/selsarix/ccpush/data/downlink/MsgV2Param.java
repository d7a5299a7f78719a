/*
 * Message parameters whose fields start at 0 or an empty string, so a field that is never set
 * reads as that default instead of null.
 */
package com.selsarix.ccpush.data.downlink;

import java.io.Serializable;

public class MsgV2Param implements Serializable {
    /**
     * Both times stay 0 unless set, and no unit or range is enforced here.
     */
    private long displayTime = 0;
    private long expiryTime = 0;
    private String census = "";
    private int dispersion = 0;
    /**
     * census and verify become null only if a caller explicitly passes null.
     */
    private String verify = "";

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public String getCensus() {
        return census;
    }

    public void setCensus(String census) {
        this.census = census;
    }

    public int getDispersion() {
        return dispersion;
    }

    public void setDispersion(int dispersion) {
        this.dispersion = dispersion;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
