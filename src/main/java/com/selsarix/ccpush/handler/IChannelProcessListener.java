package com.selsarix.ccpush.handler;

import com.selsarix.ccpush.data.downlink.CmdErrorData;
import com.selsarix.ccpush.data.downlink.EnvAData;
import com.selsarix.ccpush.data.downlink.EnvConfigData;
import com.selsarix.ccpush.data.downlink.PushMsgData;
import com.selsarix.ccpush.data.downlink.PushMsgV2Data;
import com.selsarix.ccpush.data.downlink.RegIdAData;

/**
 * Downlink command callbacks. SelsarixChannelHandler calls them on the Netty thread that read the
 * frame, so a slow implementation delays further reads on that channel. receiveNoSupportCmd gets
 * the raw MsgType value.
 */
public interface IChannelProcessListener {

	/**
	 * 调用tcpSocketConnect,连接tcp长连接结果
	 * @param result true = 成功， false = 失败
	 */
	abstract void tcpSocketConnect(boolean result);
	
	/**
	 * getenv接口
	 * @param envConfigData
	 */
	abstract void getEnv(EnvConfigData envConfigData);
	
	/**
	 * env_a接口
	 * @param envAData
	 */
	abstract void envAnswer(EnvAData envAData);
	
	/**
	 * regid_a接口
	 * @param regIdAData
	 */
	abstract void regIdAnswer(RegIdAData regIdAData);

	/**
	 * 接收推送消息
	 * @param pushMsgData
	 */
	abstract void receiveMsg(PushMsgData pushMsgData);
	
	/**
	 * 接收推送消息
	 * @param pushMsgData
	 */
	abstract void receiveMsgV2(PushMsgV2Data pushMsgData);
	
	/**
	 * 接收到command_error
	 * @param cmdErrorData
	 */
	abstract void receiveCmdError(CmdErrorData cmdErrorData);

	/**
	 * 接收到nocmd
	 */
	abstract void receiveNoCmd();
	
	/**
	 * 接收到不支持的cmd
	 * @param type
	 */
	abstract void receiveNoSupportCmd(int type);
	
	/**
	 * 接收到格式错误的数据
	 */
	abstract void receiveWrongFormatData();

	/**
	 * 接收到重置
	 */
	abstract void receiveReset();
}
