/*
 * Serializable bag of device properties: the string fields are null and the screen sizes 0 until
 * set.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 设备信息，由 DeviceInfoUtil.getDeviceInfo 填充
 */
public class DeviceInfo implements Serializable {

    /**
     * An explicit UID keeps serialized instances readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String deviceID;
    private String deviceModel;
    private String softVersion;
    private String systemVersion;
    /**
     * Screen sizes are stored as given, with no unit conversion or range check here.
     */
    private int screenWidth;
    private int screenHeight;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
