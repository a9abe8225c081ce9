// Stand-in for the AMap search SDK (obfuscated members): b() = latitude, a() = longitude.
package com.amap.api.services.core;

public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double b() {
		return latitude;
	}

	public double a() {
		return longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
