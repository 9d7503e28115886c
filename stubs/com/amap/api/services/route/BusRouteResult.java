// Stand-in for the AMap search SDK (com.amap.api:search 6.9.2), which can't run under Robolectric: every search is
// answered by the vendor's web service, which is not reachable. The answer to a bus route search: the ways to go,
// besides the taxi fare a RouteResult has. Parcelable: the app hands it to the detail screen through an Intent.
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

public class BusRouteResult extends RouteResult {
    private final List<BusPath> paths;

    public BusRouteResult(List<BusPath> paths, float taxiCost) {
        super(taxiCost);
        this.paths = paths;
    }

    private BusRouteResult(Parcel source) {
        super(source);
        paths = source.createTypedArrayList(BusPath.CREATOR);
    }

    public List<BusPath> getPaths() {
        return paths;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(paths);
    }

    public static final Creator<BusRouteResult> CREATOR = new Creator<BusRouteResult>() {
        @Override
        public BusRouteResult createFromParcel(Parcel source) {
            return new BusRouteResult(source);
        }

        @Override
        public BusRouteResult[] newArray(int size) {
            return new BusRouteResult[size];
        }
    };
}
