// Stand-in for the AMap search SDK (com.amap.api:search 6.9.2), which can't run under Robolectric: every search is
// answered by the vendor's web service, which is not reachable. A stretch on foot within a bus route: a Path (length in
// metres and time in seconds).
package com.amap.api.services.route;

public class RouteBusWalkItem extends Path {

    public RouteBusWalkItem(float distance, long duration) {
        super(distance, duration);
    }
}
