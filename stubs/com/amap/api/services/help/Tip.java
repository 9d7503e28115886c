// Stand-in for the AMap search SDK (com.amap.api:search 6.9.2), which can't run under Robolectric: every search is
// answered by the vendor's web service, which is not reachable. One input tip: a named place with its district, its
// area code and its point. The host makes the tips Inputtips searches (Inputtips.setKnownTips).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

public class Tip implements Serializable {
    private final String name;
    private final String district;
    final String adcode;
    private final LatLonPoint point;

    public Tip(String name, String district, String adcode, LatLonPoint point) {
        this.name = name;
        this.district = district;
        this.adcode = adcode;
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
