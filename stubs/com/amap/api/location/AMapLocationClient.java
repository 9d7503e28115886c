// Stand-in for the AMap location SDK (com.amap.api:location 5.5.0), which can't run under Robolectric: the real client
// needs a device (cell, Wi-Fi and GPS scans sent to the vendor's positioning service). This client hands on to
// Android's LocationManager: startLocation asks the providers of the chosen mode (GPS and network) that are enabled for
// updates every 2 s (the SDK's default interval) and first passes on the freshest last known position. Each position
// reaches the listener on the main thread as an AMapLocation with error code 0, its city and address taken from
// Android's Geocoder when that finds any. When no provider is enabled, or location permission is missing, the listener
// gets an AMapLocation with error code 12 instead. Under Robolectric, ShadowLocationManager feeds it
// (setProviderEnabled, setLastKnownLocation, simulateLocation).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    /** The SDK's code for "no permission or location switched off". */
    private static final int ERROR_NO_PERMISSION_OR_PROVIDER = 12;
    private static final long INTERVAL_MS = 2000;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        Location freshest = null;
        boolean requested = false;
        try {
            for (String provider : option.getLocationMode().providers) {
                if (locationManager == null || !locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                locationManager.requestLocationUpdates(provider, INTERVAL_MS, 0, providerListener, Looper.getMainLooper());
                requested = true;
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (freshest == null || last.getTime() > freshest.getTime())) {
                    freshest = last;
                }
            }
        } catch (SecurityException e) {
            requested = false;
        }
        if (!requested) {
            started = false;
            final AMapLocation failure = new AMapLocation("");
            failure.setErrorCode(ERROR_NO_PERMISSION_OR_PROVIDER);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLocationChanged(failure);
                    }
                }
            });
        } else if (freshest != null) {
            final Location last = freshest;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(last);
                }
            });
        }
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
        if (started && locationManager != null) {
            locationManager.removeUpdates(providerListener);
        }
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        AMapLocation fix = new AMapLocation(location);
        fix.setErrorCode(0);
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    fix.setCityAndAddress(a.getLocality(), a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
                }
            } catch (IOException e) {
                // No geocoder answer: city and address stay empty.
            }
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }
}
