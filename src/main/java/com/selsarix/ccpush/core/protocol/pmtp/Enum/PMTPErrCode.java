/*
 * Error codes with message templates, grouped as server 5xx, client 4xx, connection 3xx and
 * business 2xx. The code alone does not single out a constant: REG_ERR and UDID_ERR both use 303,
 * and three constants use 201. Both toString forms render a small JSON object of code and msg.
 */
package com.selsarix.ccpush.core.protocol.pmtp.Enum;

public enum PMTPErrCode {

    //服务器类
    SYSTEM_ERR(501, "命令不支持"),
    SERVER_ERR(502, "服务器处理错误"),
    SERVER_BUSY_ERR(503, "服务器忙"),

    //客户端类
    MSG_HEADER_ERR(401, "消息头异常"),
    MSG_FORMAT_ERR(402, "消息体格式异常"),
    PARAMS_ERR(403, "参数错误或缺失"),

    //连接类
    ENV_NULL_ERR(301, "env信息为空"),
    ENV_LACK_ERR(302, "env信息过少:%s"),
    REG_ERR(303, "注册信息错误:%s"),
    UDID_ERR(303, "udid效验失败"),

    //业务类
    SERVID_ERR(201, "不存在的servid或者该servid被禁用"),
    TOKEN_ERR(201, "不正确的token"),
    CHANNEL_ERR(201, "不存在的channel");

    Integer code;
    String msg;

    PMTPErrCode(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return String.format("{\"code\":%s,\"msg\":\"%s\"}", code, msg);
    }

    /**
     * Fills the %s placeholder in msg, so ENV_LACK_ERR.toString("os") gives
     * {"code":302,"msg":"env信息过少:os"}; templates without %s ignore the argument.
     */
    public String toString(String replace) {
        return String.format("{\"code\":%s,\"msg\":\"%s\"}", code, String.format(msg, replace));
    }
}
