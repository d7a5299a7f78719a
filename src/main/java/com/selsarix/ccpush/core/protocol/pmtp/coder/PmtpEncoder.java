package com.selsarix.ccpush.core.protocol.pmtp.coder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * Writes finished PMTP frames, built by Pmtp2byteHelper, to the wire unchanged.
 */
public class PmtpEncoder extends MessageToByteEncoder<byte[]> {

    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, byte[] msg, ByteBuf out) throws Exception {
        out.writeBytes(msg);
    }
}
