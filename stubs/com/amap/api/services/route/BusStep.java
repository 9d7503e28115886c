// Stand-in for the AMap search SDK (com.amap.api:search 6.9.2), which can't run under Robolectric: every search is
// answered by the vendor's web service, which is not reachable. One step of a bus route; the stand-in's steps are
// walks. Parcelable, as part of BusPath.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class BusStep implements Parcelable {
    private final RouteBusWalkItem walk;

    public BusStep(RouteBusWalkItem walk) {
        this.walk = walk;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(walk.getDistance());
        dest.writeLong(walk.getDuration());
    }

    public static final Creator<BusStep> CREATOR = new Creator<BusStep>() {
        @Override
        public BusStep createFromParcel(Parcel source) {
            return new BusStep(new RouteBusWalkItem(source.readFloat(), source.readLong()));
        }

        @Override
        public BusStep[] newArray(int size) {
            return new BusStep[size];
        }
    };
}
