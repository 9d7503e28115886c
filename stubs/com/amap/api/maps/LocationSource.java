// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap 6.0.0), which can't run under Robolectric: it draws the map with
// a native OpenGL renderer and loads tiles from the vendor's servers. The app's source of "my location": the map calls
// activate with a listener when the my-location layer is switched on, and deactivate when it is switched off.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
