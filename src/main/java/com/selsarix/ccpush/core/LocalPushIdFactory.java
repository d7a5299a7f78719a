package com.selsarix.ccpush.core;

import com.selsarix.ccpush.core.helper.utils.MD5Helper;

/**
 * Derives an app's push id on a device the same way the server does in its regid answer.
 */
public class LocalPushIdFactory {

    public String createPushId(String udid, String appId) {
        return MD5Helper.getMD5Digest16(appId + udid);
    }
}
