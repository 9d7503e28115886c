// Stand-in for the AMap search SDK (com.amap.api:search 6.9.2), which can't run under Robolectric: every search is
// answered by the vendor's web service, which is not reachable. What every route search answer has, as the SDK's base
// class of its results: the taxi fare for the trip. Parcelable: a subclass writes this first, then its paths.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteResult implements Parcelable {
    private final float taxiCost;

    RouteResult(float taxiCost) {
        this.taxiCost = taxiCost;
    }

    RouteResult(Parcel source) {
        this(source.readFloat());
    }

    public float getTaxiCost() {
        return taxiCost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(taxiCost);
    }
}
