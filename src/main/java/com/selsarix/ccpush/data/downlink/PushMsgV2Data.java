/*
 * Holds a MSG_V2 push as onPreMessage receives it; its JSON keys are camel-cased (msgId, regId),
 * unlike PushMsgData's, and the nested param carries values such as displayTime, read through
 * getParam().getDisplayTime().
 */
package com.selsarix.ccpush.data.downlink;

import java.io.Serializable;

/**
 * MSG_V2 body: the message with its display parameters.
 */
public class PushMsgV2Data implements Serializable {
    private String msgId;
    private String regId;
    private String content;
    private MsgV2Param param;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MsgV2Param getParam() {
        return param;
    }

    public void setParam(MsgV2Param param) {
        this.param = param;
    }
}
