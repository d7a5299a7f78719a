/*
 * Builds the JSON payloads sent in Pmtp messages. One is a registration request signed with an MD5
 * token over the app credentials, the client id and the current time; the other is an error with a
 * fixed reason.
 */
package com.selsarix.ccpush.core.protocol.pmtp.helper;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selsarix.ccpush.core.helper.utils.MD5Helper;
import com.selsarix.ccpush.data.local.AppInfo;

/**
 * pmtp消息json数据助手
 */
public class PmtpJsonDataHelper {

    /**
     RegIdQ:: {“servid”:”xxxxx”, ”udid”:”xxxxx”, “time”:”xxxxx”, “token”:”xxxxx”,
     “version”:”xxxxx”, “appName”:”xxxxx”, “packageName”:”xxxxx”}
     */
    public static JSONObject getRegIdQJsonData(String clientId, AppInfo appInfo) {
        JSONObject jRoot = new JSONObject();
        String appId = appInfo.getAppId();
        String appkey = appInfo.getAppKey();
        String version = appInfo.getVersion();
        String appName = appInfo.getAppName();
        String packageName = appInfo.getPackageName();
        // Unix time in whole seconds, as a decimal string.
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        // The concatenation order appId, clientId, appkey, now decides the token, so anything that
        // checks it must rebuild the string in this order.
        String crypt = appId + clientId + appkey + now;
        String token = MD5Helper.getMD5Digest16(crypt);

        try {
            jRoot.put("servid", appId);
            jRoot.put("udid", clientId);
            // Sends the same seconds value that went into the token.
            jRoot.put("time", now);
            jRoot.put("token", token);
            jRoot.put("version", version);
            jRoot.put("appName", appName);
            jRoot.put("packageName", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jRoot;
    }

    /**
     errMessage:: {“reason”:”xxxxx”}
     */
    public static JSONObject getErrJsonData() {
        JSONObject jRoot = new JSONObject();
        try {
            // The reason text is fixed and does not depend on the actual failure.
            jRoot.put("reason", "connect service fail!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jRoot;
    }
}
