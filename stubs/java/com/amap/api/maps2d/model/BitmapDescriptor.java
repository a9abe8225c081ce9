// Stand-in for the AMap 2D SDK: a marker icon (only the default marker hue is used).
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

	public final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
