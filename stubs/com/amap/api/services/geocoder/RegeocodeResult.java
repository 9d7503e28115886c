// Stand-in for the AMap search SDK (com.amap.api:search 6.9.2), which can't run under Robolectric: every search is
// answered by the vendor's web service, which is not reachable. The answer to a reverse geocode (point to address).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress regeocodeAddress;

    public RegeocodeResult(RegeocodeAddress regeocodeAddress) {
        this.regeocodeAddress = regeocodeAddress;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }
}
