/*
 * Device description sent uplink, made of hardware and system identifiers, version strings and, in
 * channelConnInfos, the connection state of each third-party push channel. Every field is a plain
 * property with no validation. All fields are null until set, except os, which starts at 0.
 */
package com.selsarix.ccpush.data.uplink;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceExtData implements Serializable {
    private String chip;
    private String mode;
    /**
     * os is the only numeric field; every other descriptor is a String.
     */
    private int os;
    private String tc_ver;
    private String ver;
    private String emmcId;
    private String openId;
    private String activeId;
    private String tvId;
    private String brand;
    private String androidVer;
    private String pushVer;
    private String thirdUserId;
    private String vUid;
    private String deviceId;

    /**
     * Holds one ThirdPushStateData per channel; the list is stored and returned by reference, so
     * later changes to it show up in this object.
     */
    private ArrayList<ThirdPushStateData> channelConnInfos;

    public String getChip() {
        return chip;
    }

    public void setChip(String chip) {
        this.chip = chip;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    /**
     * Accessor names mirror the field names exactly (getTc_ver, getvUid), so renaming them can
     * change the property names that a bean-based serializer derives.
     */
    public String getTc_ver() {
        return tc_ver;
    }

    public void setTc_ver(String tc_ver) {
        this.tc_ver = tc_ver;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getEmmcId() {
        return emmcId;
    }

    public void setEmmcId(String emmcId) {
        this.emmcId = emmcId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getAndroidVer() {
        return androidVer;
    }

    public void setAndroidVer(String androidVer) {
        this.androidVer = androidVer;
    }

    public String getPushVer() {
        return pushVer;
    }

    public void setPushVer(String pushVer) {
        this.pushVer = pushVer;
    }

    public ArrayList<ThirdPushStateData> getChannelConnInfos() {
        return channelConnInfos;
    }

    public void setChannelConnInfos(ArrayList<ThirdPushStateData> channelConnInfos) {
        this.channelConnInfos = channelConnInfos;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public String getvUid() {
        return vUid;
    }

    public void setvUid(String vUid) {
        this.vUid = vUid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
