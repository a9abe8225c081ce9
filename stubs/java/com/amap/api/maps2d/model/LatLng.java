// Stand-in for the AMap 2D SDK (obfuscated members): a point; a = latitude, b = longitude.
package com.amap.api.maps2d.model;

public class LatLng {

	public final double a;
	public final double b;

	public LatLng(double latitude, double longitude) {
		this.a = latitude;
		this.b = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + a + "," + b + ")";
	}
}
