/*
 * Reply carrying a regid and a servid, both null until set.
 */
package com.selsarix.ccpush.data.downlink;

import java.io.Serializable;

public class RegIdAData implements Serializable{
    private String regid;
    private String servid;

    public String getRegid() {
        return regid;
    }

    public void setRegid(String regid) {
        this.regid = regid;
    }

    public String getServid() {
        return servid;
    }

    public void setServid(String servid) {
        this.servid = servid;
    }
}
