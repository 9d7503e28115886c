// Stand-in for the AMap search SDK (com.amap.api:search 6.9.2), which can't run under Robolectric: every search is
// answered by the vendor's web service, which is not reachable. The answer to a geocode (address to places).
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    private final List<GeocodeAddress> geocodeAddressList;

    public GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
        this.geocodeAddressList = geocodeAddressList;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}
