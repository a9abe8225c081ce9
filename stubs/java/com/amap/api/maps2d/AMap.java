// Stand-in for the AMap 2D SDK (obfuscated members): keeps the markers and the camera; no tiles are drawn.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	/** OnCameraChangeListener */
	public interface d {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	/** OnMapClickListener */
	public interface f {
		void onMapClick(LatLng point);
	}

	/** OnMapLongClickListener */
	public interface h {
		void onMapLongClick(LatLng point);
	}

	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public CameraPosition camera;
	private d cameraListener;

	/** clear */
	public void e() {
		markers.clear();
	}

	/** addMarker */
	public void a(MarkerOptions options) {
		markers.add(options);
	}

	/** moveCamera */
	public void b(CameraUpdate update) {
		camera = update.position;
		if (cameraListener != null) {
			cameraListener.onCameraChange(camera);
			cameraListener.onCameraChangeFinish(camera);
		}
	}

	public void a(d listener) {
		cameraListener = listener;
	}

	/** The plain map takes no touches, so map clicks are never reported. */
	public void a(f listener) {
	}

	public void a(h listener) {
	}
}
