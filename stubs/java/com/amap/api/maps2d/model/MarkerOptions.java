// Stand-in for the AMap 2D SDK (obfuscated members): keeps what a marker is made of.
package com.amap.api.maps2d.model;

import java.util.ArrayList;

public class MarkerOptions {

	public float anchorU, anchorV;
	public LatLng position;
	public String title;
	public ArrayList<BitmapDescriptor> icons;
	public boolean draggable;
	public int period;

	/** anchor */
	public MarkerOptions a(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	/** position */
	public MarkerOptions a(LatLng position) {
		this.position = position;
		return this;
	}

	/** title */
	public MarkerOptions a(String title) {
		this.title = title;
		return this;
	}

	/** icons */
	public MarkerOptions a(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	/** draggable */
	public MarkerOptions a(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	/** period */
	public MarkerOptions a(int period) {
		this.period = period;
		return this;
	}
}
