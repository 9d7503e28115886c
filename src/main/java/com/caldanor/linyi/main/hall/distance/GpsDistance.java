/*
 * Computes the great-circle distance between two latitude/longitude points given in degrees, using
 * the haversine formula on a sphere of radius 6378137 meters.
 */
package com.caldanor.linyi.main.hall.distance;

import java.text.DecimalFormat;

public class GpsDistance {
    public static String gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        double radLatA = lat_a * Math.PI / 180.0;
        double radLatB = lat_b * Math.PI / 180.0;
        double va1 = radLatA - radLatB;
        double va2 = (lng_a - lng_b) * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(va1 / 2.0), 2) + Math.cos(radLatA) * Math.cos(radLatB) * Math.pow(Math.sin(va2 / 2.0), 2)));
        // whole meters: the rounded value is divided as a long
        double meter = Math.round(s * 6378137 * 10000) / 10000L;

        String distance;
        // Short distances keep the trailing .0 of the double: 523.7 m becomes 523 and shows
        // "523.0米", while 1234.56 m becomes 1234 and shows "1.23公里" with at most two decimals.
        if (meter < 1000) {
            distance = meter + "米";
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            distance = df.format(meter / 1000) + "公里";
        }
        return distance;
    }


    /**
     * Returns only the central angle in radians; multiply it by a radius to get a length.
     */
    public static double gps2d(double lat_a, double lng_a, double lat_b, double lng_b) {
        lat_a = lat_a * Math.PI / 180.0;
        lat_b = lat_b * Math.PI / 180.0;
        double va1 = lat_a - lat_b;
        double va2 = (lng_a - lng_b) * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(va1 / 2.0), 2) + Math.cos(lat_a) * Math.cos(lat_b) * Math.pow(Math.sin(va2 / 2.0), 2)));
        return s;
    }
}
