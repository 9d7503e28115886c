// Stand-in for the AMap search SDK (com.amap.api:search 6.9.2), which can't run under Robolectric: every search is
// answered by the vendor's web service, which is not reachable. One way to go in a bus route result: a Path with
// its steps. Parcelable: the app hands it to the detail screen through an Intent.
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

public class BusPath extends Path {
    private final List<BusStep> steps;

    public BusPath(float distance, long duration, List<BusStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    private BusPath(Parcel source) {
        super(source);
        steps = source.createTypedArrayList(BusStep.CREATOR);
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(steps);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel source) {
            return new BusPath(source);
        }

        @Override
        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
