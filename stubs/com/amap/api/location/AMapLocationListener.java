// Stand-in for the AMap location SDK (com.amap.api:location 5.5.0), which can't run under Robolectric (it needs a real
// device and the vendor's positioning service). The callback AMapLocationClient calls on the main thread for each fix
// or failure.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
