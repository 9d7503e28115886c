// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap 6.0.0), which can't run under Robolectric: it draws the map with
// a native OpenGL renderer and loads tiles from the vendor's servers. A change of the camera, applied by
// AMap.moveCamera/animateCamera: either a whole new position, or a new centre and zoom keeping tilt and bearing.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    private final CameraPosition position;
    private final boolean keepTiltAndBearing;

    CameraUpdate(CameraPosition position, boolean keepTiltAndBearing) {
        this.position = position;
        this.keepTiltAndBearing = keepTiltAndBearing;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (keepTiltAndBearing) {
            return new CameraPosition(position.target, position.zoom, current.tilt, current.bearing);
        }
        return position;
    }
}
