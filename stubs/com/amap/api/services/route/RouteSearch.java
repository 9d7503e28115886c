// Stand-in for the AMap search SDK (com.amap.api:search 6.9.2), which can't run under Robolectric: every search is
// answered by the vendor's web service, which is not reachable. Route search here knows no roads or bus lines: it
// answers with the direct path between the two points, as one step whose length is the great-circle (haversine)
// distance. A bus route is that step on foot at 5 km/h (no bus line is known); a drive route is that step at 40 km/h.
// Both results carry a taxi fare for the distance (8 yuan for the first 3 km, then 2 yuan a km). The result reaches the
// listener on the main thread with code 1000 (success), or null with 1901 (the SDK's "invalid parameter") when a query
// lacks its start or end point. Modes, city, night flag, pass-by points, avoid areas and avoid road are taken but not
// used.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class RouteSearch {
    public static final int BusDefault = 0;
    public static final int DrivingDefault = 0;

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_INVALID_PARAMETER = 1901;
    private static final double EARTH_RADIUS_M = 6371000;
    private static final double WALK_SPEED_M_PER_S = 5000 / 3600.0;
    private static final double DRIVE_SPEED_M_PER_S = 40000 / 3600.0;
    private static final float TAXI_BASE_FARE = 8;
    private static final float TAXI_BASE_DISTANCE_M = 3000;
    private static final float TAXI_FARE_PER_KM = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        float distance = distance(query.fromAndTo);
        long duration = Math.round(distance / WALK_SPEED_M_PER_S);
        BusRouteResult result = distance < 0 ? null : new BusRouteResult(Collections.singletonList(
                new BusPath(distance, duration, Collections.singletonList(new BusStep(new RouteBusWalkItem(distance, duration))))),
                taxiCost(distance));
        answer(target -> target.onBusRouteSearched(result, resultCode(result)));
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        float distance = distance(query.fromAndTo);
        long duration = Math.round(distance / DRIVE_SPEED_M_PER_S);
        DriveRouteResult result = distance < 0 ? null : new DriveRouteResult(Collections.singletonList(
                new DrivePath(distance, duration, Collections.singletonList(new DriveStep(distance, duration)))),
                taxiCost(distance));
        answer(target -> target.onDriveRouteSearched(result, resultCode(result)));
    }

    /** Hands a search's answer, on the main thread, to the listener set when the search was asked for. */
    private void answer(Consumer<OnRouteSearchListener> answer) {
        OnRouteSearchListener target = listener;
        handler.post(() -> {
            if (target != null) {
                answer.accept(target);
            }
        });
    }

    /** A result is missing only when the query lacked its start or end point. */
    private static int resultCode(RouteResult result) {
        return result == null ? CODE_INVALID_PARAMETER : CODE_SUCCESS;
    }

    /** Great-circle distance in metres, or -1 when a point is missing. */
    private static float distance(FromAndTo fromAndTo) {
        if (fromAndTo == null || fromAndTo.getFrom() == null || fromAndTo.getTo() == null) {
            return -1;
        }
        double lat1 = Math.toRadians(fromAndTo.getFrom().getLatitude());
        double lat2 = Math.toRadians(fromAndTo.getTo().getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(fromAndTo.getTo().getLongitude() - fromAndTo.getFrom().getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a))));
    }

    private static float taxiCost(float distance) {
        return TAXI_BASE_FARE + Math.max(0, distance - TAXI_BASE_DISTANCE_M) / 1000 * TAXI_FARE_PER_KM;
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int resultCode);

        void onDriveRouteSearched(DriveRouteResult result, int resultCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }
}
