package com.selsarix.ccpush.data.downlink;

import java.io.Serializable;

/**
 * The param object of an ERR body.
 */
public class CmdErrorParam implements Serializable {
    private String servid;

    public String getServid() {
        return servid;
    }

    public void setServid(String servid) {
        this.servid = servid;
    }
}
