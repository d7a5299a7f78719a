/*
 * Runs one push-client connection through a shared singleton. init stores the config and builds a
 * heartbeat instance and a Netty proxy, and both report back through inner listener classes.
 * Requests such as env query, registration, ack, heartbeat and bye are built as Pmtp packets and
 * written through send, which uses whichever channel context the state listener last stored.
 * Decoded downlink packets arrive on the process listener, which relays them to the app's
 * callbacks, starts heartbeats after an env answer and acknowledges each pushed message. init must
 * come before connect, and connect, reConnect, envQ, regQ, sendAck and sendHB do nothing useful
 * until the init flag is set.
 */
package com.selsarix.ccpush.core;

import com.selsarix.ccpush.core.config.CCPushSDKConfig;
import com.selsarix.ccpush.core.helper.logger.LoggerHelper;
import com.selsarix.ccpush.core.helper.logger.LoggerInterface;
import com.selsarix.ccpush.core.listener.IDataStorageListener;
import com.selsarix.ccpush.core.listener.IPmtpSenderListener;
import com.selsarix.ccpush.core.listener.IPushCallbackListener;
import com.selsarix.ccpush.core.listener.IPushConnectListener;
import com.selsarix.ccpush.core.listener.IPushHbEventListener;
import com.selsarix.ccpush.core.protocol.pmtp.Pmtp;
import com.selsarix.ccpush.core.protocol.pmtp.PmtpBuilder;
import com.selsarix.ccpush.core.protocol.pmtp.helper.Pmtp2byteHelper;
import com.selsarix.ccpush.data.downlink.CmdErrorData;
import com.selsarix.ccpush.data.downlink.EnvAData;
import com.selsarix.ccpush.data.downlink.EnvConfigData;
import com.selsarix.ccpush.data.downlink.PushMsgData;
import com.selsarix.ccpush.data.downlink.PushMsgV2Data;
import com.selsarix.ccpush.data.downlink.RegIdAData;
import com.selsarix.ccpush.data.local.AppInfo;
import com.selsarix.ccpush.data.local.PushConnectExceptionData;
import com.selsarix.ccpush.data.local.PushConnectStateData;
import com.selsarix.ccpush.data.uplink.DeviceRootData;
import com.selsarix.ccpush.handler.IChannelProcessListener;
import com.selsarix.ccpush.handler.IChannelStateListener;
import com.selsarix.ccpush.heartbeat.HBStatusEvent;
import com.selsarix.ccpush.heartbeat.HeartBeatInstance;
import com.selsarix.ccpush.heartbeat.IHeartBeatListener;
import com.selsarix.ccpush.netty.NettyProxy;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the IPmtpSenderListener through its public send method.
 */
public class CCPushManager implements IPmtpSenderListener {
	
	/* 服务连接状态监听 */
	private IPushConnectListener mPushConnectListener;
	
	/**
	 * Optional; notifyHeartEvent checks it for null and forwards every heartbeat status event to
	 * it before any reconnect handling.
	 */
	private IPushHbEventListener mIPushHbEventListener;
	

	/* 推送服务的回复监听 */
	private IPushCallbackListener mCallbackListener;
	/* 数据存储监听，交给心跳管理类使用 */
	private IDataStorageListener mDataStorageListener;
	
	/* netty TCP管理类 */
	private NettyProxy mNettyProxy;
	
	/* 心跳管理类 */
	private HeartBeatInstance mHeartBeatInstance;
	
	/* 当前推送服务器给的客户端id， envA给的客户端id*/
	private String mClientID = "";
	
	/**
	 * Kept from init so that reConnect can build a fresh NettyProxy with the same settings.
	 */
	private CCPushSDKConfig mCCPushSDKConfig;
	
	/* volatile, not guarded by this: the Netty thread must reach it while _disconnect holds the
	 * lock and waits on that thread */
	private volatile ChannelHandlerContext mChannelHandlerContext;
	
	/**
	 * Set at the end of init and cleared at the end of destroy, so a destroyed manager can be
	 * initialized again.
	 */
	private AtomicBoolean initAtom = new AtomicBoolean(false);
	
	/**
	 * Double-checked locking, which relies on the volatile field below so that other threads see a
	 * fully constructed instance.
	 */
	public static CCPushManager getInstance() {
		if (instance == null) {
			synchronized (CCPushManager.class) {
				if (instance == null) {
					instance = new CCPushManager();
				}
			}
		}
		return instance;
	}
	
	private static volatile CCPushManager instance = null;
	
	/**
	 * The logger is installed even when init is refused. A second call returns false and keeps the
	 * first config. mDataStorageListener is read here, so it reaches the heartbeat instance only
	 * if it was set before init.
	 */
	public boolean init(CCPushSDKConfig config,LoggerInterface loggerInterface) {
		LoggerHelper.debugPrint(loggerInterface);
		if (initAtom.get()) {
			LoggerHelper.warning("CCPush has init ,not init again");
			return false;
		}
		mCCPushSDKConfig = config;

		mHeartBeatInstance = new HeartBeatInstance(mDataStorageListener, new InnerHeartBeatListener());
		mNettyProxy = new NettyProxy(mCCPushSDKConfig.getConfig(), new InnerChannelStateListener(), new InnerChannelProcessListener());
		
		initAtom.set(true);
		return true;
	}

	/**
	 * Returning true means only that the proxy was asked to connect; success is reported later
	 * through channelActive.
	 */
	public boolean connect() {
		if (initAtom.get()) {
			mNettyProxy.connect();
			return true;
		}
		return false;
	}
	
	public boolean isInit (){
		return initAtom.get();
	}

	/**
	 * Unless forceReConnect is true, a live active channel makes this return at once. Otherwise it
	 * sends bye, closes the link, throws away the old proxy and connects through a new one with
	 * new inner listeners. _disconnect takes the same monitor, which the current thread already
	 * holds.
	 */
	public synchronized void reConnect(String from ,boolean forceReConnect){
		if (initAtom.get()) {
			if (!forceReConnect) {
				if (mChannelHandlerContext != null
						&& mChannelHandlerContext.channel() != null
						&& mChannelHandlerContext.channel().isActive()) {
					LoggerHelper.info("reConnect,is connected,not need reconnect");
					return ;
				}
			}
		
			boolean dis = _disconnect();
			LoggerHelper.info("reConnect:from = " +from +",dis == " + dis);
			mNettyProxy.destroy();
			mNettyProxy = new NettyProxy(mCCPushSDKConfig.getConfig(), new InnerChannelStateListener(),
					new InnerChannelProcessListener());
			mNettyProxy.connect();
		}
	}

	/**
	 * Returns true only if the bye packet was written and the channel then closed successfully. If
	 * the bye write fails, the context is neither closed nor cleared.
	 */
	private synchronized boolean _disconnect(){
		boolean disConnect = false;
		Pmtp pmtp = PmtpBuilder.buildByePMTP(mClientID);
		disConnect = send(pmtp);
		if(disConnect){
			try {
				LoggerHelper.info("_disconnect-------------------1");
				ChannelFuture future = mChannelHandlerContext.close().sync();
				// Cleared after the close, so send returns false until channelActive stores a new
				// context.
				mChannelHandlerContext = null;
				LoggerHelper.info("_disconnect-------------------2");
				disConnect = future.isSuccess();
			} catch (InterruptedException e) {
				e.printStackTrace();
				disConnect = false;
			}
		}
		return disConnect;
	}

	
	/** -----------------------------------------【网络操作】------------------------------------------------------- */
	public void envQ(DeviceRootData deviceRootData) {
		// A failed write is reported to the callback with the flag false. The heartbeat and reset
		// paths pass true instead.
		if (initAtom.get()) {
			Pmtp _pmtp = PmtpBuilder.buildEnvQPMTP(deviceRootData);
			boolean _send = send(_pmtp);
			LoggerHelper.info("envQ,send == " + _send);
			if(!_send){
				mCallbackListener.onConnectException("envQ send failed", false);
			}
		}else{
			LoggerHelper.warning("envQ,not init!!!!");
		}
	}

	
	/**
	 * 为指定应用注册
	 *解决同一时刻同一个app多次给regQ发包的问题
	 * @param appInfo
	 */
	public void regQ(AppInfo appInfo,String clientId) {
		// The local push id is built from clientId and the app id. If it is non-empty, it is
		// reported at once as a reg-id answer, whether or not a packet is then sent.
		if(initAtom.get()){
			if(appInfo == null ||clientId == null || clientId.length() == 0 ){
				LoggerHelper.warning("regQ,appInfo==null,or client == null !!!!");
				return ;
			}
			String localQ = localRegQ(appInfo,clientId);
			if(localQ!=null && localQ.length()>0){
				RegIdAData regIdAData = new RegIdAData();
				regIdAData.setRegid(localQ);
				regIdAData.setServid(appInfo.getAppId());
				mCallbackListener.onRegId_AInfo(regIdAData );
			}

			// The network is skipped only when the app id is cached and a local id exists. For
			// example, a first call for app a with local id x reports x and sends; a second call
			// reports x again and returns here.
			boolean hasQ = hasRegQ(appInfo);
			if(hasQ==true && localQ!=null && localQ.length()>0){
				LoggerHelper.warning("regQ,not send to net，pkg="+appInfo.getPackageName());
				return ;
			}

			// The app id is cached before the send, so it stays cached even if the write fails. It
			// leaves the cache only when the next env answer clears it. When the local id is
			// empty, each call sends and appends the id again.
			cacheRegQ.add(appInfo.getAppId());
			Pmtp _pmtp = PmtpBuilder.buildRegQPMTP(appInfo,clientId);
			boolean _send = send(_pmtp);
			LoggerHelper.info("regQ,send to net:" + _send +",pkg="+appInfo.getPackageName());
			if(!_send){
				mCallbackListener.onConnectException("regQ,send failed", false);
			}
		}else{
			LoggerHelper.warning("regQ,not init!!!!");
		}

	}


	/**
	 * Each add, contains and clear takes the list's own lock, so regQ callers and the Netty-side
	 * clear in envAnswer can share it.
	 */
	private List<String> cacheRegQ = Collections.synchronizedList(new ArrayList<String>());
	private boolean hasRegQ(AppInfo appInfo){
		return cacheRegQ.contains(appInfo.getAppId());
	}


	private LocalPushIdFactory mLocalPushIdFactory = null;
	/**
	 * The factory is created on first use, under the manager's monitor, the same lock reConnect
	 * and _disconnect hold.
	 */
	private synchronized String localRegQ(AppInfo appInfo,String udid){
		if(mLocalPushIdFactory == null ){
			mLocalPushIdFactory = new LocalPushIdFactory();
		}
		String pushId = mLocalPushIdFactory.createPushId(udid,appInfo.getAppId());
		LoggerHelper.info("CCPushManager,localRegQ,pushId="+pushId);
		return pushId;
	}
	/**
	 * 回复服务器消息确认包
	 *
	 * @param msgId
	 */
	public void sendAck(String msgId, String regId) {
		// Also called from the receive path for every pushed message, before the app sees that
		// message.
		if (initAtom.get()) {
			Pmtp _pmtp = PmtpBuilder.buildAckPMTP(msgId, regId);
			boolean _send = send(_pmtp);
			LoggerHelper.info("sendAck,send == " + _send);
			if(!_send){
				mCallbackListener.onConnectException("sendAck,send failed", false);
			}
		}else{
			LoggerHelper.warning("sendAck,not init!!!!");
		}
	}

	public void setIPushCallbackListener(IPushCallbackListener listener) {
		this.mCallbackListener = listener;
	}
	
	public void setIDataStorageListener(IDataStorageListener listener) {
		this.mDataStorageListener = listener;
	}
	
	public void setIPushConnectListener(IPushConnectListener listener) {
		this.mPushConnectListener = listener;
	}

	public void setIPushHbEventListeners(IPushHbEventListener listener){
		this.mIPushHbEventListener = listener;
	}

	/**
	 * Does not check the init flag. The bye goes out before the proxy is destroyed so that it can
	 * still use the live channel. Afterwards the proxy and heartbeat fields are null until init
	 * runs again.
	 */
	public void destroy() {
		boolean disConnect = _disconnect();
		LoggerHelper.info("destroy,disConnect == " + disConnect);
		mNettyProxy.destroy();
		mNettyProxy = null;
		mHeartBeatInstance.destroy();
		mHeartBeatInstance = null;
		initAtom.set(false);
	}
	
	
	/**
	 * Lets the heartbeat instance transmit heartbeats and report status without holding the
	 * channel itself.
	 */
	private class InnerHeartBeatListener implements IHeartBeatListener{
		
		@Override
		public void sendHB(int time) {
			if (initAtom.get()) {
				Pmtp _pmtp = PmtpBuilder.buildHeartPMTP(time);
				boolean _send = send(_pmtp);//hb
				LoggerHelper.info("sendHB,send == " + _send);
				if(!_send){
					mCallbackListener.onConnectException("sendHB,failed", false);
				}
			}else{
				LoggerHelper.warning("sendHB,not init!!!!");
			}

		}

		@Override
		public void notifyHeartEvent(HBStatusEvent event) {
			LoggerHelper.info("notifyHeartEvent," + event.toPrintString());
			if(mIPushHbEventListener != null) {
				mIPushHbEventListener.onEvent(event);
			}
			// Here the link is only closed and the callback is told with the flag true; no new
			// connection is started at this point.
			if(event.isNeedReConnect()){
				_disconnect();

				mCallbackListener.onConnectException("hb,notify connect", true);
			}
		}
		
	}

	
	private void setChannelHandlerContext(ChannelHandlerContext ctx,String from) {
		LoggerHelper.info("setChannelHandlerContext,from = " + from);
		this.mChannelHandlerContext = ctx;
	}
	
	private ChannelHandlerContext getChannelHandlerContext() {
		return this.mChannelHandlerContext;
	}
	
	/**
	 * Returns false when there is no context or channel, when the channel is inactive, or when
	 * anything throws. Otherwise it blocks until the write completes and returns whether it
	 * succeeded.
	 */
	@Override
	public boolean send(Pmtp pmtp) {
		try {
			
			LoggerHelper
			.info("发送消息给服务器:" + pmtp.toString());
			
			if (getChannelHandlerContext() == null || getChannelHandlerContext().channel() == null) {
				LoggerHelper.warning("mContext==null?" + (mChannelHandlerContext == null));
				return false;
			}
		
		
			
			if (getChannelHandlerContext().channel().isActive()) {
				
				// The packet is serialized only after the active check has passed.
				byte[] msg = Pmtp2byteHelper.pmtp2byte(pmtp);
				
				ChannelFuture future = getChannelHandlerContext().writeAndFlush(msg).sync(); 
				
				boolean isSuccess = future.isSuccess();
				
				LoggerHelper.info("writeAndFlush:"+future.isSuccess());
				
				return isSuccess;
			} else {
				LoggerHelper
						.info(getChannelHandlerContext().channel().localAddress().toString() + "channel不是激活状态, 消息发送失败:" + pmtp.toString());
			}
			
			
		} catch(Exception e) {
			LoggerHelper.warning("网络错误:"+e.getMessage());
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * reConnect creates new instances, but they all write to the manager's single shared context
	 * field.
	 */
	private class InnerChannelStateListener implements IChannelStateListener{

		@Override
		public void channelActive(ChannelHandlerContext ctx) {
			// From here on, send writes on this new channel.
			setChannelHandlerContext(ctx, "active");
			if (mPushConnectListener != null) {
				PushConnectStateData _state = new PushConnectStateData();
				_state.setPushConnect(true).setServerAddress(ctx.channel().remoteAddress());
				mPushConnectListener.onConnectChanged(_state );
			}
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) {
			// The inactive context is still stored, unless a reconnect has already stored a newer
			// channel's. send checks isActive, so later sends return false instead of writing.
			if (getChannelHandlerContext() == null || getChannelHandlerContext() == ctx) {
				setChannelHandlerContext(ctx, "Inactive");
			}
			if (mPushConnectListener != null) {
				PushConnectStateData _stateData = new PushConnectStateData();
				_stateData.setPushConnect(false).setServerAddress(ctx.channel().remoteAddress());
				mPushConnectListener.onConnectChanged(_stateData);
			}


			mCallbackListener.onConnectException("channelInactive", false);
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
			// Unlike channelInactive, this stores the failing context unconditionally, even if a
			// newer one is already stored.
			setChannelHandlerContext(ctx, "exception");
			if (mPushConnectListener != null) {
				PushConnectStateData _state = new PushConnectStateData();
				_state.setPushConnect(false).setServerAddress(ctx.channel().remoteAddress());
				mPushConnectListener.onConnectChanged(_state);
				PushConnectExceptionData _exception = new PushConnectExceptionData();
				_exception.setCause(cause);
				mPushConnectListener.onConnectException(_exception);
			}

			mCallbackListener.onConnectException("channel exceptionCaught", false);
		}
		
	}

	/**
	 * Receives each downlink packet the proxy decodes and routes it by kind.
	 */
	private class InnerChannelProcessListener implements IChannelProcessListener{
		@Override
		public void tcpSocketConnect(boolean connect) {
			LoggerHelper.warning("tcpSocketConnect,connect="+connect);
			if(!connect){
				mCallbackListener.onConnectException("tcp Socket disConnect", false);
			}
		}

		@Override
		public void getEnv(EnvConfigData envConfigData) {
			mCallbackListener.onGetEnvInfo(envConfigData);
		}

		@Override
		public void envAnswer(EnvAData envAData) {
			// This id is the one the bye packet and testConnect carry; a null answer resets it to
			// empty.
			mClientID = envAData == null ? "" : envAData.getUdid();
			// After a new env answer, each app's next regQ reaches the network again, including
			// one made from onEnv_AInfo, so the cache is cleared before the app is told.
			cacheRegQ.clear();
			// Heartbeats begin only once an env answer has arrived.
			mHeartBeatInstance.startHB();
			mCallbackListener.onEnv_AInfo(envAData);
		}

		@Override
		public void regIdAnswer(RegIdAData regIdAData) {
			mCallbackListener.onRegId_AInfo(regIdAData);
		}

		@Override
		public void receiveMsg(PushMsgData msgData) {
			// The ack uses the message's own message id and reg id and is written before the app
			// callback runs.
			sendAck(msgData.getMsgid(), msgData.getRegid());
			mCallbackListener.onMessage(msgData);
		}

		@Override
		public void receiveMsgV2(PushMsgV2Data msgV2Data) {
			sendAck(msgV2Data.getMsgId(), msgV2Data.getRegId());
			mCallbackListener.onPreMessage(msgV2Data);
		}

		@Override
		public void receiveCmdError(CmdErrorData cmdErrorData) {
			mCallbackListener.onError(cmdErrorData);
		}

		@Override
		public void receiveNoCmd() {
			// A packet without a command counts as the heartbeat reply.
			mHeartBeatInstance.receiveHB();
		}

		@Override
		public void receiveNoSupportCmd(int cmd) {
			LoggerHelper.warning("receiveNoSupportCmd,cmd="+cmd);
		}

		@Override
		public void receiveWrongFormatData() {
			LoggerHelper.warning("receiveWrongFormatData");
		}

		@Override
		public void receiveReset() {
			// Closes the current link, then reports with the flag true. This path checks the
			// callback for null, unlike the other paths.
			_disconnect();
			if(mCallbackListener != null) {
				mCallbackListener.onConnectException("receiveReset", true);
			}else{
				LoggerHelper.info("receiveReset(),mCallbackListener == null");
			}
		}
		
	}

	/**
	 * Writes a registration packet for app id test with the current client id straight to the
	 * channel, without waiting. It bypasses send, the init flag and the regQ cache, and only logs
	 * the result.
	 */
	public void testConnect(){
		if(mChannelHandlerContext == null ){
			LoggerHelper.info("testConnect,mChannelHandlerContext==null");
			return ;
		}
		Channel channel = mChannelHandlerContext.channel();
		if(channel == null ){
			LoggerHelper.info("testConnect,channel==null");
			return ;
		}
		if(!channel.isActive()){
			LoggerHelper.info("testConnect,channel,is not Active");
			return ;
		}
		AppInfo appInfo = new AppInfo();
		appInfo.setAppId("test");
		Pmtp _pmtp = PmtpBuilder.buildRegQPMTP(appInfo,mClientID);

		final byte[] msg = Pmtp2byteHelper.pmtp2byte(_pmtp);
		ChannelFuture future = channel.writeAndFlush(msg);
		future.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				boolean success = future.isSuccess();
				LoggerHelper.info("testConnect,operationComplete,success="+success);
			}
		});
	}
}
