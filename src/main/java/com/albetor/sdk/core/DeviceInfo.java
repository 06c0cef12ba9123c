package com.albetor.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device as the SDK describes it to its servers.
 */
public final class DeviceInfo {
    private String os;
    private String osVersion;
    private String model;
    private String manufacturer;
    private String deviceId;
    private String androidId;
    private int screenWidth;
    private int screenHeight;
    private String cpuArch;

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setCpuArch(String cpuArch) {
        this.cpuArch = cpuArch;
    }

    /**
     * What identifies this device: device id, Android id, manufacturer and model joined by "|".
     * ProxyManager hashes it into the device key sent to the servers.
     */
    public String getIdentifier() {
        return deviceId + "|" + androidId + "|" + manufacturer + "|" + model;
    }

    /**
     * The fields as JSON, for the auth request.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("os", os);
            json.put("os_version", osVersion);
            json.put("model", model);
            json.put("manufacturer", manufacturer);
            json.put("screen_width", screenWidth);
            json.put("screen_height", screenHeight);
            json.put("cpu_arch", cpuArch);
        } catch (JSONException e) {
            // put with a string key never fails
        }
        return json;
    }
}
