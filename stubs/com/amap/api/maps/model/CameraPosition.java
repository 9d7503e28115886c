// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap 6.0.0), which can't run under Robolectric: it draws the map with
// a native OpenGL renderer and loads tiles from the vendor's servers. Where the map looks: the centre point, the zoom
// level and (kept but not drawn) tilt and bearing.
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
