/*
 * Static factories for outgoing Pmtp frames: registration query, environment query, heartbeat,
 * acknowledgement and goodbye. Each builds a data string, then a PmtpHead with the matching
 * MsgType code, version PMTP_V3 and len set to that string's length. Both the head and the data
 * are set on a new Pmtp. Only the heartbeat takes a time argument; the others put 0 in the time
 * field.
 */
package com.selsarix.ccpush.core.protocol.pmtp;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selsarix.ccpush.core.helper.utils.JsonUtils;
import com.selsarix.ccpush.core.protocol.pmtp.Enum.MsgType;
import com.selsarix.ccpush.core.protocol.pmtp.Enum.ProtocolVer;
import com.selsarix.ccpush.core.protocol.pmtp.helper.PmtpJsonDataHelper;
import com.selsarix.ccpush.data.local.AppInfo;
import com.selsarix.ccpush.data.uplink.DeviceRootData;

/**
 * 创建Pmtp数据的构建类
 */
public class PmtpBuilder {

    public static Pmtp buildRegQPMTP(AppInfo appInfo, String clientId) {
        Pmtp rPmtp = new Pmtp();
        // The body comes from PmtpJsonDataHelper, and len is its String.length(), a count of
        // UTF-16 chars.
        String dataJsonString = PmtpJsonDataHelper.getRegIdQJsonData(clientId, appInfo).toString();
        int mLen = dataJsonString.length();
        PmtpHead pmtpHead = new PmtpHead(MsgType.PMTP_CMD_REGID_Q.getType(),
                ProtocolVer.PMTP_V3.getVersion(), 0, mLen);
        rPmtp.setHead(pmtpHead);
        rPmtp.setData(dataJsonString);
        return rPmtp;
    }

    public static Pmtp buildEnvQPMTP(DeviceRootData deviceInfo) {
        Pmtp rPmtp = new Pmtp();
        // The whole DeviceRootData object becomes the body, as serialized by JsonUtils.toJson.
        String _envQ = JsonUtils.toJson(deviceInfo);
        PmtpHead pmtpHead = new PmtpHead(MsgType.PMTP_CMD_ENV_Q.getType(),
                ProtocolVer.PMTP_V3.getVersion(), 0, _envQ.length());
        rPmtp.setHead(pmtpHead);
        rPmtp.setData(_envQ);
        return rPmtp;
    }

    public static Pmtp buildHeartPMTP(int time) {
        Pmtp rPmtp = new Pmtp();
        // The time argument fills the head's time field, and len 0 matches the empty data string
        // set below.
        PmtpHead pmtpHead = new PmtpHead(MsgType.PMTP_CMD_WAITCMD.getType(), ProtocolVer.PMTP_V3.getVersion(), time, 0);
        rPmtp.setHead(pmtpHead);
        rPmtp.setData("");
        return rPmtp;
    }

    public static Pmtp buildAckPMTP(String msgId, String regid) {
        Pmtp rPmtp = new Pmtp();
        JSONObject jRoot = new JSONObject();
        try {
            jRoot.put("msgid", msgId);
            jRoot.put("regid", regid);
            // Timestamp is the local clock in milliseconds at build time.
            jRoot.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // len and data come from two toString calls on the same unchanged object, so the length
        // matches the data.
        int mLen = jRoot.toString().length();
        PmtpHead pmtpHead = new PmtpHead(MsgType.PMTP_CMD_ACK.getType(),
                ProtocolVer.PMTP_V3.getVersion(), 0, mLen);
        rPmtp.setHead(pmtpHead);
        rPmtp.setData(jRoot.toString());
        return rPmtp;
    }

    public static Pmtp buildByePMTP(String clientId) {
        Pmtp rPmtp = new Pmtp();
        JSONObject jRoot = new JSONObject();
        try {
            // The body carries only the client id, under the udid key.
            jRoot.put("udid", clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int mLen = jRoot.toString().length();
        PmtpHead pmtpHead = new PmtpHead(MsgType.PMTP_CMD_BYE.getType(),
                ProtocolVer.PMTP_V3.getVersion(), 0, mLen);
        rPmtp.setHead(pmtpHead);
        rPmtp.setData(jRoot.toString());
        return rPmtp;
    }

}
