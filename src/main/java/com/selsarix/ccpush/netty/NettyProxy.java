/*
 * Opens one TCP client connection to the configured push host and port over Netty's NIO transport,
 * with a pipeline that encodes outgoing and decodes incoming PMTP frames before passing them to a
 * handler built from the two listeners. The constructor creates one event loop group that every
 * connect call reuses. connect builds a fresh bootstrap each time and reports the outcome later
 * through tcpSocketConnect on the process listener. destroy shuts the shared group down, so it
 * belongs at the end of the proxy's life.
 */
package com.selsarix.ccpush.netty;

import com.selsarix.ccpush.core.config.PushAddress;
import com.selsarix.ccpush.core.helper.logger.LoggerHelper;
import com.selsarix.ccpush.core.protocol.pmtp.coder.PmtpDecoder;
import com.selsarix.ccpush.core.protocol.pmtp.coder.PmtpEncoder;
import com.selsarix.ccpush.handler.SelsarixChannelHandler;
import com.selsarix.ccpush.handler.IChannelProcessListener;
import com.selsarix.ccpush.handler.IChannelStateListener;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.AdaptiveRecvByteBufAllocator;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

public class NettyProxy {

    private EventLoopGroup mLoopGroup;
    private PushAddress mConfig;
    private IChannelProcessListener mChannelProcessListener;
    private IChannelStateListener mChannelStateListener;

    public NettyProxy(PushAddress config, IChannelStateListener channelStateListener, IChannelProcessListener processListener) {
        // One group per proxy, shared by every connection this instance opens and released only in
        // destroy.
        mLoopGroup = new NioEventLoopGroup();
        mConfig = config;
        mChannelStateListener = channelStateListener;
        mChannelProcessListener = processListener;
    }

    private Bootstrap createBootstrap(Bootstrap bootstrap, EventLoopGroup eventLoop) {
        bootstrap
                .group(eventLoop)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                .option(ChannelOption.RCVBUF_ALLOCATOR, AdaptiveRecvByteBufAllocator.DEFAULT)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception {
                        // Inbound bytes pass the decoder before reaching the handler added last,
                        // so the handler sees decoded PMTP messages; its writes travel back toward
                        // the head and are encoded by the encoder.
                        ch.pipeline().addLast(new PmtpEncoder());
                        ch.pipeline().addLast(new PmtpDecoder());
                        ch.pipeline().addLast(new SelsarixChannelHandler(mChannelProcessListener, mChannelStateListener));
                    }
                });
        // Setting the remote address here lets _connect call the no-argument connect; host and
        // port are read from the config on each connect call.
        bootstrap.remoteAddress(mConfig.getHost(), mConfig.getPort());
        return bootstrap;
    }

    public void connect() {
        LoggerHelper.info( "netty,to connect");
        // A new bootstrap per call, so repeated connects do not share channel setup.
        Bootstrap mBootstrap = new Bootstrap();
        mBootstrap = this.createBootstrap(mBootstrap, mLoopGroup);
        this._connect(mBootstrap);
    }

    private void _connect(final Bootstrap bootstrap) {
        try {
            // Returns at once; the result arrives later in the listener on an event loop thread.
            ChannelFuture future = bootstrap.connect();
            future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    // Both outcomes reach the process listener, true only when the socket is
                    // connected.
                    if (future.isSuccess()) {
                        LoggerHelper.info( "tcp connect success");
                        mChannelProcessListener.tcpSocketConnect(true);
                    } else {
                        LoggerHelper.info( "tcp connect failed");
                        mChannelProcessListener.tcpSocketConnect(false);
                    }
                    if (future.cause() != null) {
                        future.cause().printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown here is only printed, and tcpSocketConnect is not called for it.
            e.printStackTrace();
        }
    }

    public void destroy() {
        // Graceful shutdown also closes the channels registered on this group.
        mLoopGroup.shutdownGracefully();
    }
}
