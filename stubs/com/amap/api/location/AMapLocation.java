// Stand-in for the AMap location SDK (com.amap.api:location 5.5.0), which can't run under Robolectric: its client needs
// a real device (cell, Wi-Fi and GPS scans plus the vendor's positioning service). AMapLocationClient hands on to
// Android's LocationManager instead; this class is the fix it delivers: an android.location.Location plus AMap's error
// code and the city and address found by Android's Geocoder (empty when it finds none).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String city = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    /** 0 for a fix; otherwise the reason no fix could be had. */
    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    void setCityAndAddress(String city, String address) {
        this.city = city == null ? "" : city;
        this.address = address == null ? "" : address;
    }
}
