// Stand-in for the AMap search SDK (obfuscated members): reverse geocoding address.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	/** getFormatAddress */
	public String a() {
		return formatAddress;
	}
}
