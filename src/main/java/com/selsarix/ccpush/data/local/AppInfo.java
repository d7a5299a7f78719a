/*
 * Describes an app asking for a push id; the manager test expects regQ to send appId as the
 * servid, and the local push id is the MD5 digest16 of appId followed by the udid. version,
 * appName and packageName are plain holders with no logic.
 */
package com.selsarix.ccpush.data.local;

/**
 * An app that registers for a push id; appKey only feeds the regQ token.
 */
public class AppInfo {
    private String appId;
    private String appKey;
    private String version;
    private String appName;
    private String packageName;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
