// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap 6.0.0), which can't run under Robolectric: it draws the map with
// a native OpenGL renderer and loads tiles from the vendor's servers. This map draws no tiles. It keeps the camera
// (centre, zoom), the markers, the UI flags, the map type, the listeners and the location source, and shows each marker
// as an ImageView placed on the MapView by Web Mercator projection (256 px tiles, tilt and bearing ignored). Tapping a
// marker view calls the marker click listener and, unless that returns true, shows the marker's info window from the
// InfoWindowAdapter; tapping elsewhere calls the map click listener with the point under the finger. With a location
// source and setMyLocationEnabled(true) the source is activated; each location it reports becomes getMyLocation() and
// the camera centre (the SDK's default follow mode).
package com.amap.api.maps;

import android.graphics.PointF;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final double TILE_SIZE = 256;
    /** Closest zoom addMarkers picks when it fits markers that lie (almost) on one point. */
    private static final float MAX_FIT_ZOOM = 19;
    /** Share of the view's width and height that framed markers may take, so that their icons stay inside. */
    private static final double FIT_SHARE = 0.8;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    private final Map<Marker, ImageView> markerViews = new LinkedHashMap<>();
    private final Map<Marker, View> infoWindows = new LinkedHashMap<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private Location myLocation;

    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            syncInfoWindows();
        }
    };

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            myLocation = location;
            moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        mapView.requestLayout();
    }

    /** Same as moveCamera: nothing is drawn, so there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.put(marker, options);
        BitmapDescriptor icon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker(0);
        ImageView view = new ImageView(mapView.getContext());
        view.setImageBitmap(icon.getBitmap());
        final Marker tapped = marker;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarkerTapped(tapped);
            }
        });
        markerViews.put(marker, view);
        mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /** Adds the markers in the order given; with moveToCenter the camera then frames all of them. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        for (MarkerOptions o : options) {
            added.add(addMarker(o));
        }
        if (moveToCenter) {
            frame(options);
        }
        return added;
    }

    /** Removes every marker and info window. */
    public void clear() {
        for (View view : markerViews.values()) {
            mapView.removeView(view);
        }
        for (View view : infoWindows.values()) {
            mapView.removeView(view);
        }
        markers.clear();
        markerViews.clear();
        infoWindows.clear();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        deactivateSource();
        this.locationSource = source;
        activateSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateSource();
        } else {
            deactivateSource();
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    private void activateSource() {
        if (myLocationEnabled && locationSource != null && !sourceActive) {
            sourceActive = true;
            locationSource.activate(myLocationListener);
        }
    }

    private void deactivateSource() {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    /** MapView.onDestroy: the location source is let go and the markers dropped. */
    void destroy() {
        deactivateSource();
        clear();
    }

    private void onMarkerTapped(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        for (Marker other : markers.keySet()) {
            if (other != marker && other.isInfoWindowShown()) {
                other.hideInfoWindow();
            }
        }
        marker.showInfoWindow();
    }

    void onMapTapped(float x, float y) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    /** Adds the views of info windows newly shown, removes those hidden, then lets the map lay them out. */
    private void syncInfoWindows() {
        for (Marker marker : new ArrayList<>(infoWindows.keySet())) {
            if (!marker.isInfoWindowShown()) {
                mapView.removeView(infoWindows.remove(marker));
            }
        }
        for (Marker marker : markers.keySet()) {
            if (marker.isInfoWindowShown() && !infoWindows.containsKey(marker)) {
                View window = buildInfoWindow(marker);
                if (window != null) {
                    // A tap on the window is not a tap on the map.
                    window.setClickable(true);
                    infoWindows.put(marker, window);
                    mapView.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        mapView.requestLayout();
    }

    /** The adapter's whole window, else its contents, else the title and snippet as text (none without a title). */
    private View buildInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView text = new TextView(mapView.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        return window;
    }

    /** Places each marker view with its anchor on its position, and each info window just above its marker. */
    void layoutOverlays() {
        for (Map.Entry<Marker, ImageView> entry : markerViews.entrySet()) {
            Marker marker = entry.getKey();
            MarkerOptions options = markers.get(marker);
            View view = entry.getValue();
            if (marker.getPosition() == null) {
                view.layout(0, 0, 0, 0);
                continue;
            }
            PointF p = toScreen(marker.getPosition());
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            int left = Math.round(p.x - options.getAnchorU() * w);
            int top = Math.round(p.y - options.getAnchorV() * h);
            view.layout(left, top, left + w, top + h);
        }
        for (Map.Entry<Marker, View> entry : infoWindows.entrySet()) {
            View markerView = markerViews.get(entry.getKey());
            View window = entry.getValue();
            int w = window.getMeasuredWidth();
            int h = window.getMeasuredHeight();
            int left = (markerView.getLeft() + markerView.getRight()) / 2 - w / 2;
            int top = markerView.getTop() - h;
            window.layout(left, top, left + w, top + h);
        }
    }

    /** Centres the camera on the markers' bounds and, once the view has a size, zooms so that they fill 80% of it. */
    private void frame(ArrayList<MarkerOptions> options) {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        boolean any = false;
        for (MarkerOptions o : options) {
            LatLng p = o.getPosition();
            if (p == null) {
                continue;
            }
            any = true;
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        if (!any) {
            return;
        }
        float zoom = camera.zoom;
        double spanX = worldX(maxLng, TILE_SIZE) - worldX(minLng, TILE_SIZE);
        double spanY = worldY(minLat, TILE_SIZE) - worldY(maxLat, TILE_SIZE);
        if (mapView.getWidth() > 0 && mapView.getHeight() > 0 && (spanX > 0 || spanY > 0)) {
            double scale = FIT_SHARE * Math.min(spanX > 0 ? mapView.getWidth() / spanX : Double.MAX_VALUE,
                    spanY > 0 ? mapView.getHeight() / spanY : Double.MAX_VALUE);
            zoom = (float) Math.min(MAX_FIT_ZOOM, Math.log(scale) / Math.log(2));
        }
        moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom));
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, camera.zoom);
    }

    private static double worldX(double longitude, double worldSize) {
        return (longitude + 180) / 360 * worldSize;
    }

    private static double worldY(double latitude, double worldSize) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    /** Pixel on the MapView of a point, with the camera centre in the middle of the view. */
    PointF toScreen(LatLng point) {
        double world = worldSize();
        double x = worldX(point.longitude, world) - worldX(camera.target.longitude, world) + mapView.getWidth() / 2.0;
        double y = worldY(point.latitude, world) - worldY(camera.target.latitude, world) + mapView.getHeight() / 2.0;
        return new PointF((float) x, (float) y);
    }

    /** Point under a pixel of the MapView. */
    LatLng fromScreen(float x, float y) {
        double world = worldSize();
        double wx = worldX(camera.target.longitude, world) + x - mapView.getWidth() / 2.0;
        double wy = worldY(camera.target.latitude, world) + y - mapView.getHeight() / 2.0;
        double n = Math.PI - 2 * Math.PI * wy / world;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), wx / world * 360 - 180);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
