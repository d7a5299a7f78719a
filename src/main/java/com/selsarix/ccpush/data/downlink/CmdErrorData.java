/*
 * Command error reply that keeps its err and param parts as raw JSON strings and parses them on
 * demand.
 */
package com.selsarix.ccpush.data.downlink;

import com.selsarix.ccpush.core.helper.utils.JsonUtils;

import java.io.Serializable;

public class CmdErrorData implements Serializable {
    private int cmd;
    private String err;
    private String param;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    /**
     * Parses on every call, so each call returns a new object and edits to it are not stored back.
     */
    public CmdErrorInfo getErr() {
        return JsonUtils.fromJson(err, CmdErrorInfo.class);
    }

    public void setErr(String err) {
        this.err = err;
    }

    public CmdErrorParam getParam() {
        return JsonUtils.fromJson(param, CmdErrorParam.class);
    }

    public void setParam(String param) {
        this.param = param;
    }
}
