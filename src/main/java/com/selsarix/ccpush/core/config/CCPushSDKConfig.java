/*
 * Holds the push server address, which stays null until setConfig supplies one.
 */
package com.selsarix.ccpush.core.config;

public class CCPushSDKConfig {

    private PushAddress mConfig;

    public PushAddress getConfig() {
        return mConfig;
    }

    public void setConfig(PushAddress config) {
        this.mConfig = config;
    }
}
