/*
 * Netty inbound handler that turns decoded Pmtp frames into listener callbacks. For each frame it
 * maps the head's type through MsgType, parses the frame's JSON data into the matching downlink
 * data class and hands the result to the process listener. Types without a body go straight to
 * their callback, and the remaining types are reported as unsupported. Channel activation,
 * deactivation and exceptions are passed on down the pipeline first and then to the optional state
 * listener.
 */
package com.selsarix.ccpush.handler;

import com.selsarix.ccpush.core.helper.logger.LoggerHelper;
import com.selsarix.ccpush.core.helper.utils.JsonUtils;
import com.selsarix.ccpush.core.protocol.pmtp.Enum.MsgType;
import com.selsarix.ccpush.core.protocol.pmtp.Pmtp;
import com.selsarix.ccpush.core.protocol.pmtp.PmtpHead;
import com.selsarix.ccpush.data.downlink.CmdErrorData;
import com.selsarix.ccpush.data.downlink.EnvAData;
import com.selsarix.ccpush.data.downlink.EnvConfigData;
import com.selsarix.ccpush.data.downlink.PushMsgData;
import com.selsarix.ccpush.data.downlink.PushMsgV2Data;
import com.selsarix.ccpush.data.downlink.RegIdAData;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class SelsarixChannelHandler extends SimpleChannelInboundHandler<Pmtp> {

	/**
	 * Called for every frame without a null check, so the constructor must be given a non-null
	 * process listener.
	 */
	private IChannelProcessListener _channelProcessListener; //消息处理监听器
	/**
	 * May be null; each lifecycle callback then skips it.
	 */
	private IChannelStateListener _channelStateListener; //通道状态监听器

	
	public SelsarixChannelHandler(IChannelProcessListener processListener, IChannelStateListener stateListener){
		_channelProcessListener = processListener;
		_channelStateListener = stateListener;
		LoggerHelper.info("SelsarixChannelHandler,hashcode=="+this.hashCode());
	}

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, Pmtp msg) {

		// The outer catch stops any exception from the head lookup, the switch or a callback
		// without its own try from leaving channelRead0, so exceptionCaught and the state listener
		// do not hear of it; it is only printed.
		try {
			// Only a null frame or a null head is reported as wrong format; a body of a known type
			// that fails to parse is printed by its case's catch, and no callback fires.
			if (msg == null) {
				LoggerHelper.warning("channelRead0,msg==null!!!");
				_channelProcessListener.receiveWrongFormatData();
				return;
			}
			LoggerHelper.info("channelRead0,msg="+ msg.toString());
			PmtpHead head = msg.getHead();
			if (head == null) {
				LoggerHelper.warning("channelRead0,head==null!!!");
				_channelProcessListener.receiveWrongFormatData();
				return;
			}

			MsgType _type = MsgType.getByValue(head.getType());
			String data = msg.getData();
			switch (_type) {
			case PMTP_CMD_GETENV:
				// Parsing and the callback share one try, so an exception thrown inside the
				// listener is also caught here and only printed.
				try {
					EnvConfigData _envConfigData = JsonUtils.fromJson(data, EnvConfigData.class);
					_channelProcessListener.getEnv(_envConfigData);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PMTP_CMD_ENV_A:
				try {
					EnvAData _envAData = JsonUtils.fromJson(data, EnvAData.class);
					_channelProcessListener.envAnswer(_envAData);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PMTP_CMD_REGID_A:
				try {
					RegIdAData _regIdAData = JsonUtils.fromJson(data, RegIdAData.class);
					_channelProcessListener.regIdAnswer(_regIdAData);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PMTP_CMD_MSG:
				try {
					PushMsgData _pushMsgData = JsonUtils.fromJson(data, PushMsgData.class);
					_channelProcessListener.receiveMsg(_pushMsgData);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PMTP_MSG_V2:
				try {
					PushMsgV2Data _pushMsgV2Data = JsonUtils.fromJson(data, PushMsgV2Data.class);
					_channelProcessListener.receiveMsgV2(_pushMsgV2Data);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PMTP_CMD_ERR:
				try {
					CmdErrorData _cmdErrorData = JsonUtils.fromJson(data, CmdErrorData.class);
					_channelProcessListener.receiveCmdError(_cmdErrorData);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// NOCMD and RESET carry no body to parse, so the data string is not read for them.
			case PMTP_CMD_NOCMD:
				_channelProcessListener.receiveNoCmd();
				break;
			case PMTP_CMD_RESET:
				_channelProcessListener.receiveReset();
				break;
			// REGCH_A and UNREGCH_A are handled exactly like the default case: receiveNoSupportCmd
			// with the constant's numeric value.
			case PMTP_CMD_REGCH_A:
			case PMTP_CMD_UNREGCH_A:
				_channelProcessListener.receiveNoSupportCmd(_type.getType());
				break;
			default:
				_channelProcessListener.receiveNoSupportCmd(_type.getType());
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		// Calling super first fires the event on to the next handler before the state listener
		// runs.
		super.channelActive(ctx);
		LoggerHelper.info("SelsarixChannelHandler,channelActive");
		if(_channelStateListener != null){
			_channelStateListener.channelActive(ctx);
		}
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		super.channelInactive(ctx);
		LoggerHelper.info("SelsarixChannelHandler,channelInactive");
		
		if(_channelStateListener != null){
			_channelStateListener.channelInactive(ctx);
		}

	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		// super.exceptionCaught forwards the cause to the next handler in the pipeline; only then
		// does the state listener see it.
		super.exceptionCaught(ctx, cause);
		LoggerHelper.info("SelsarixChannelHandler,exceptionCaught");
		
		if(_channelStateListener != null){
			_channelStateListener.exceptionCaught(ctx,cause);
		}

	}

}
