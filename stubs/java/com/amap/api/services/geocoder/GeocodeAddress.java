// Stand-in for the AMap search SDK (obfuscated members): a forward geocoding match.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

	private final LatLonPoint point;

	GeocodeAddress(LatLonPoint point) {
		this.point = point;
	}

	/** getLatLonPoint */
	public LatLonPoint i() {
		return point;
	}
}
