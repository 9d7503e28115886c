package com.caldanor.linyi.main.common.model;

/**
 * Body of the makeAccessToken request. IcityRequest fills it and sends it as the JSON text of the
 * "jsonTokens" form field, so every value needs a getter to reach the JSON.
 */
public class AccessTokenRequest {

    private String deviceToken;
    private String accessToken;
    /**
     * "android" from this app.
     */
    private String os;
    /**
     * "on" when a new token is asked for; left null on logout.
     */
    private String type;
    private String pushToken;
    private String model;
    private String osVersion;
    private String appVersion;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
