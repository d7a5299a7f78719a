package com.selsarix.ccpush.handler;

import io.netty.channel.ChannelHandlerContext;

/**
 * Connection events, passed on by SelsarixChannelHandler on the channel's Netty thread.
 */
public interface IChannelStateListener {

	abstract void channelActive(ChannelHandlerContext ctx);

	abstract void channelInactive(ChannelHandlerContext ctx);

	abstract void exceptionCaught(ChannelHandlerContext ctx, Throwable cause);
}
