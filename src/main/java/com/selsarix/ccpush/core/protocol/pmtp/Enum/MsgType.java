/*
 * Pmtp message types, each holding the integer code used in the head's type field, 1 to 17, with
 * PMTP_CMD_MAX (-1) as the catch-all. getByValue maps a received code back to its constant.
 */
package com.selsarix.ccpush.core.protocol.pmtp.Enum;

public enum MsgType {
    PMTP_CMD_WAITCMD(1),
    PMTP_CMD_NOCMD(2),
    PMTP_CMD_RESET(3),
    PMTP_CMD_ERR(4),
    PMTP_CMD_MSG(5),
    PMTP_CMD_GETENV(6),
    PMTP_CMD_ENV_Q(7),
    PMTP_CMD_ENV_A(8),
    PMTP_CMD_BYE(9),
    PMTP_CMD_REGID_Q(10),
    PMTP_CMD_REGID_A(11),
    PMTP_CMD_REGCH_Q(12),
    PMTP_CMD_REGCH_A(13),
    PMTP_CMD_UNREGCH_Q(14),
    PMTP_CMD_UNREGCH_A(15),
    PMTP_CMD_ACK(16),
    PMTP_MSG_V2(17),
    PMTP_CMD_MAX(-1);

    private Integer type;
    MsgType(Integer type) {
        this.type = type;
    }

    /**
     * Linear scan over values(); a code with no match, or null, yields PMTP_CMD_MAX. For example,
     * 16 gives PMTP_CMD_ACK and 99 gives PMTP_CMD_MAX.
     */
    public static MsgType getByValue(Integer value) {
        for (MsgType type : values()) {
            if (type.getType().equals(value)) {
                return type;
            }
        }
        return PMTP_CMD_MAX;
    }

    public Integer getType() {
        return type;
    }

    @Override
    public String toString() {
        return "MsgType{" +
                "type=" + type +
                '}';
    }
}
