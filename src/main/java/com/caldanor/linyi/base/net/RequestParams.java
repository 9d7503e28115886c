/*
 * Holds the header names used by IcityRequest.buildHeaders, plus static getters that read the
 * access token, city and location from the MyApplication singleton.
 */
package com.caldanor.linyi.base.net;

import android.content.Context;

import com.caldanor.linyi.base.app.MyApplication;

/**
 * 服务器参数管理类
 */
public class RequestParams {
    /**
     * These names are public and non-final, so reassigning one, directly or through a setter
     * below, changes that header name for every request built afterwards.
     */
    public static String accessTokenKey = "access_token";
    public static String versionKey = "version";
    public static String buildKey = "build";
    public static String pushTokenKey = "pushToken";
    public static String cityCodeKey = "cityCode";

    /**
     * The Context overloads ignore their argument and return the same values as the no-argument
     * versions below.
     */
    public static String getHeader(Context context)
    {
        return MyApplication.get().getAccessToken();
    }
    public static String getCityCode(Context context)
    {
        return MyApplication.get().getCityCode();
    }
    public static String getCityName(Context context)
    {
        return MyApplication.get().getCityName();
    }
    public static float getLat(Context context)
    {
        return MyApplication.get().getUserinfoLat();
    }
    public static float getlng(Context context)
    {
        return MyApplication.get().getUserinfoLng();
    }
    public static String getHeader()
    {
        return MyApplication.get().getAccessToken();
    }
    public static String getCityCode()
    {
        return MyApplication.get().getCityCode();
    }
    public static String getCityName()
    {
        return MyApplication.get().getCityName();
    }
    public static float getLat()
    {
        return MyApplication.get().getUserinfoLat();
    }
    public static float getlng()
    {
        return MyApplication.get().getUserinfoLng();
    }
    public static String getPushTokenKey() {
        return pushTokenKey;
    }

    /**
     * Changes the push token header name for the whole process; only headers built after this call
     * use the new name.
     */
    public static void setPushTokenKey(String pushTokenKey) {
        RequestParams.pushTokenKey = pushTokenKey;
    }

    public static String getCityCodeKey() {
        return cityCodeKey;
    }

    public static void setCityCodeKey(String cityCodeKey) {
        RequestParams.cityCodeKey = cityCodeKey;
    }
}
