/*
 * Callbacks that receive downlink data objects, one method per kind. The kinds are environment
 * configuration, ENV_A and REGID_A payloads, error replies, messages and v2 messages. A separate
 * method takes connection exceptions, with a message and an isReconnect flag.
 */
package com.selsarix.ccpush.core.listener;

import com.selsarix.ccpush.data.downlink.CmdErrorData;
import com.selsarix.ccpush.data.downlink.EnvAData;
import com.selsarix.ccpush.data.downlink.EnvConfigData;
import com.selsarix.ccpush.data.downlink.PushMsgData;
import com.selsarix.ccpush.data.downlink.PushMsgV2Data;
import com.selsarix.ccpush.data.downlink.RegIdAData;

/**
 *  返回数据的回调监听器
 */
public interface IPushCallbackListener {

    void onConnectException(String message, boolean isReconnect);

    void onGetEnvInfo(EnvConfigData envConfigData);

    void onEnv_AInfo(EnvAData envAData);

    void onRegId_AInfo(RegIdAData data);

    void onError(CmdErrorData cmdErrorData);

    void onMessage(PushMsgData data);

    void onPreMessage(PushMsgV2Data data);

}
