package com.selsarix.ccpush.data.downlink;

import java.io.Serializable;

/**
 * The err object of an ERR body, as PMTPErrCode.toString() writes it.
 */
public class CmdErrorInfo implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
