/*
 * Holds a MSG push as onMessage hands it to the app; the manager test shows the client echoing
 * msgid and regid back in its type-16 ack before the callback runs.
 */
package com.selsarix.ccpush.data.downlink;

import java.io.Serializable;

/**
 * MSG body; content is the text the app shows.
 */
public class PushMsgData implements Serializable {
    private String msgid;
    private String regid;
    private String content;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getRegid() {
        return regid;
    }

    public void setRegid(String regid) {
        this.regid = regid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
