// Stand-in for the AMap 2D SDK (obfuscated members).
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {

	/** defaultMarker(hue) */
	public static BitmapDescriptor a(float hue) {
		return new BitmapDescriptor(hue);
	}
}
