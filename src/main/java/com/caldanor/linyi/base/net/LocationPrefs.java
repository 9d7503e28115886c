package com.caldanor.linyi.base.net;

/**
 * 定位信息(城市名、经纬度), 与 RequestParams 中的同名方法相同
 */
public class LocationPrefs extends RequestParams {
}
