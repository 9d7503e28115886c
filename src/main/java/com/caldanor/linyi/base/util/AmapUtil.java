/*
 * Static helpers for map screens: converting a search-result point into a map coordinate, and
 * turning route distance and duration numbers into short display text.
 */
package com.caldanor.linyi.base.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.text.DecimalFormat;

/**
 * 地图与路线的辅助方法
 */
public class AmapUtil {

    /**
     * 搜索结果的坐标点转为地图坐标
     */
    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 距离(米)转为易读文本: 不足1000米显示"N米", 否则显示一位小数的"X.X公里"
     */
    public static String getFriendlyLength(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        // Rounds to one decimal with DecimalFormat, e.g. 1234 meters gives "1.2公里" and exactly
        // 1000 gives "1.0公里".
        return new DecimalFormat("0.0").format(meters / 1000.0) + "公里";
    }

    /**
     * 时长(秒)转为易读文本: "H小时M分钟", "M分钟" 或 "S秒"
     */
    public static String getFriendlyTime(int seconds) {
        if (seconds >= 3600) {
            // Seconds past the last whole minute are dropped: 3725 gives 1 hour, then 125 / 60 =
            // 2, so "1小时2分钟".
            return seconds / 3600 + "小时" + (seconds % 3600) / 60 + "分钟";
        }
        if (seconds >= 60) {
            // e.g. 125 seconds gives "2分钟", again dropping the remaining 5 seconds.
            return seconds / 60 + "分钟";
        }
        return seconds + "秒";
    }
}
