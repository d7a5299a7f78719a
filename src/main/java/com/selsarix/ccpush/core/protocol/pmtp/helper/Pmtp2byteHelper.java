/*
 * Encodes a Pmtp message into the 6-byte header plus body that PmtpDecoder parses back.
 */
package com.selsarix.ccpush.core.protocol.pmtp.helper;

import com.selsarix.ccpush.core.protocol.pmtp.Enum.ProtocolVer;
import com.selsarix.ccpush.core.protocol.pmtp.Pmtp;

/**
 *
 * pmtp消息转为byte数组
 */
public class Pmtp2byteHelper {

    /**
     * pduType;		1 Byte	PDU 类型左移2位
     * verId;		1 Byte	协议版本
     * timeStamp;	2 Bytes	时间戳,网络字节序
     * msgLen;		2 Bytes	消息体长度,最大 65535,网络字节序
     * msg;			消息体
     * */
    public static byte[] pmtp2byte(Pmtp mPmtp) {
        byte[] ret = null;
        int dataLen = mPmtp.getData().getBytes().length;
        int time = mPmtp.getHead().getTime();
        ret = new byte[6 + dataLen];
        ret[0] = (byte) (mPmtp.getHead().getType() << 2);
        // The version byte is always PMTP_V3, whatever version the head carries.
        ret[1] = ProtocolVer.PMTP_V3.getVersion().byteValue();
        ret[2] = (byte) ((time >> 8) & 0xff);
        ret[3] = (byte) (time & 0xff);
        // The length counts encoded body bytes, not characters, and is written high byte first.
        ret[4] = (byte) ((dataLen >> 8) & 0xff);
        ret[5] = (byte) ((dataLen) & 0xff);
        System.arraycopy(mPmtp.getData().getBytes(), 0, ret, 6, dataLen);
        return ret;
    }

}
