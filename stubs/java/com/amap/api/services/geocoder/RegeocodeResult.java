// Stand-in for the AMap search SDK (obfuscated members): reverse geocoding answer.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	/** getRegeocodeAddress */
	public RegeocodeAddress b() {
		return address;
	}
}
