// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap 6.0.0), which can't run under Robolectric: it draws the map with
// a native OpenGL renderer and loads tiles from the vendor's servers. A marker on the map: it keeps its position,
// title, snippet and attached object, and whether its info window is shown. The map (AMap, another package) makes it
// and is told of every change that it must draw through the Runnable it passes in.
package com.amap.api.maps.model;

public final class Marker {
    private final Runnable onChange;
    private LatLng position;
    private String title;
    private String snippet;
    private Object object;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker/addMarkers; onChange makes the map redraw its markers. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.getPosition();
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        onChange.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        onChange.run();
    }
}
