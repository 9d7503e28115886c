// Stand-in for the AMap location SDK (com.amap.api:location 5.5.0), which can't run under Robolectric (it needs a real
// device and the vendor's positioning service). The options the app sets on AMapLocationClient: only the mode, and only
// high accuracy, which asks both the GPS and the network provider.
package com.amap.api.location;

import android.location.LocationManager;

public class AMapLocationClientOption {
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public enum AMapLocationMode {
        /** GPS and network positioning together (spelling as in the SDK). */
        Hight_Accuracy(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);

        /** The Android location providers this mode asks. */
        final String[] providers;

        AMapLocationMode(String... providers) {
            this.providers = providers;
        }
    }
}
