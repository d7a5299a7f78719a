/*
 * Header of a Pmtp frame, made of four Integer fields: message type, protocol version, time and
 * data length. The no-arg constructor leaves all four null, so code that reads a head must set
 * them or handle null. The getters and setters give plain access, and toString lists all four
 * values.
 */
package com.selsarix.ccpush.core.protocol.pmtp;

public class PmtpHead {
    private Integer type;   //整数（4个字节），消息类型
    private Integer ver;    //整数（4个字节），版本号
    private Integer time;   //整数（4个字节），消息生命周期
    private Integer len;    //整数（4个字节），消息数据长度


    public PmtpHead() {
    }

    /**
     * Arguments run type, ver, time, len, the order PmtpBuilder passes them, such as
     * (PMTP_CMD_WAITCMD code, PMTP_V3 version, time, 0).
     */
    public PmtpHead(Integer type, Integer ver, Integer time, Integer len) {
        this.type = type;
        this.ver = ver;
        this.time = time;
        this.len = len;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getVer() {
        return ver;
    }

    public void setVer(Integer ver) {
        this.ver = ver;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getLen() {
        return len;
    }

    public void setLen(Integer len) {
        this.len = len;
    }

    @Override
    public String toString() {
        return "PmtpHead{" +
                "type=" + type +
                ", ver=" + ver +
                ", time=" + time +
                ", len=" + len +
                '}';
    }
}
