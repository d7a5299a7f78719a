/*
 * Splits an incoming byte stream into Pmtp messages, each framed by a 6-byte header followed by
 * the body. The header holds the type shifted left two bits, the version, a big-endian timestamp
 * and a big-endian body length. Each decode call drains all readable bytes and joins them to the
 * leftover partial frame kept in tmp. It then emits every complete frame and stores whatever
 * remains back in tmp.
 */
package com.selsarix.ccpush.core.protocol.pmtp.coder;

import com.selsarix.ccpush.core.protocol.pmtp.Pmtp;
import com.selsarix.ccpush.core.protocol.pmtp.PmtpHead;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.Arrays;
import java.util.List;

public class PmtpDecoder extends ByteToMessageDecoder {
    /**
     * Unparsed tail from the previous decode call; null only before the first call.
     */
    private byte[] tmp = null;

    /**
     * @param src  字节数组
     * @param pos1 2个字节的前一字节偏移
     * @param pos2 2个字节的后一字节偏移
     * @return 数字
     */
    private static int byte2Int(byte src[], int pos1, int pos2) {
        // Joins two bytes big-endian; masking with 0xff stops sign extension, so bytes 0x01 and
        // 0x02 give 258.
        return (src[pos2] & 0xff) | (src[pos1] & 0xff) << 8;
    }

    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf in, List<Object> out) throws Exception {
        // Everything is read out of the buffer here, so an incomplete frame survives to the next
        // call only through tmp.
        byte[] result = new byte[in.readableBytes()];
        in.readBytes(result);
        byte[] bytes = null;
        if (tmp != null) {
            try {
                bytes = new byte[result.length + tmp.length];
                System.arraycopy(tmp, 0, bytes, 0, tmp.length);
                System.arraycopy(result, 0, bytes, tmp.length, result.length);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else {
            bytes = result;
        }
        while (true) {
            byte[] len = new byte[2];
            // Fewer than six bytes means the header itself is incomplete.
            if (bytes.length < 6)
                break;

            System.arraycopy(bytes, 4, len, 0, 2);
            // Frame size is body length plus header: length bytes 00 05 give 5 + 6 = 11.
            int iLen = byte2Int(len, 0, 1);
            iLen += 6;
            // The body has not fully arrived yet, so the bytes are kept for the next call.
            if (bytes.length < iLen) {
                break;
            }
            byte[] item = Arrays.copyOfRange(bytes, 0, iLen);

            Pmtp pmtp = new Pmtp();
            PmtpHead pmtpHead = new PmtpHead();

            pmtpHead.setLen(iLen - 6);
            byte cmd = item[0];
            byte ver = item[1];
            // Reverses the encoder's left shift of the type.
            pmtpHead.setType(cmd >> 2);
            pmtpHead.setVer((int) ver);
            byte[] time = new byte[2];
            System.arraycopy(bytes, 2, time, 0, 2);
            int t = byte2Int(time, 0, 1);
            pmtpHead.setTime(t);
            pmtp.setHead(pmtpHead);
            byte[] body = Arrays.copyOfRange(item, 6, iLen);
            pmtp.setData(new String(body));
            out.add(pmtp);
            if (bytes.length > iLen) {
                // 跳过消息之间的0x00分隔字节
                if (bytes[iLen] == 0x00) {
                    bytes = Arrays.copyOfRange(bytes, iLen + 1, bytes.length);
                } else {
                    bytes = Arrays.copyOfRange(bytes, iLen, bytes.length);
                }
                continue;
            }
            bytes = Arrays.copyOfRange(bytes, iLen, bytes.length);
        }
        // Often an empty array after an exact split rather than null, so the joining branch runs
        // on the next call.
        tmp = bytes;
    }
}
