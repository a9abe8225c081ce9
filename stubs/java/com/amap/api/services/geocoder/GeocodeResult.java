// Stand-in for the AMap search SDK (obfuscated members): forward geocoding answer.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

	private final List<GeocodeAddress> addresses;

	GeocodeResult(List<GeocodeAddress> addresses) {
		this.addresses = addresses;
	}

	/** getGeocodeAddressList */
	public List<GeocodeAddress> b() {
		return addresses;
	}
}
