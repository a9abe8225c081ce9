// Stand-in for the AMap 2D SDK (obfuscated members): keeps the markers and the camera (it opens over Beijing at zoom 10); MapView hands it the taps.
package com.amap.api.maps2d;

import android.view.View;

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
	public CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private d cameraListener;
	private f clickListener;
	private h longClickListener;
	private final View view;

	AMap(View view) {
		this.view = view;
	}

	/** clear */
	public void e() {
		markers.clear();
		view.invalidate();
	}

	/** addMarker */
	public void a(MarkerOptions options) {
		// This stub only records the options and returns nothing, while AMap's addMarker returns
		// the Marker it places.
		markers.add(options);
		view.invalidate();
	}

	/** moveCamera */
	public void b(CameraUpdate update) {
		camera = update.position;
		view.invalidate();
		if (cameraListener != null) {
			cameraListener.onCameraChange(camera);
			cameraListener.onCameraChangeFinish(camera);
		}
	}

	/** setOnCameraChangeListener */
	public void a(d listener) {
		cameraListener = listener;
	}

	/** setOnMapClickListener */
	public void a(f listener) {
		clickListener = listener;
	}

	/** setOnMapLongClickListener */
	public void a(h listener) {
		longClickListener = listener;
	}

	void click(LatLng point) {
		if (clickListener != null) {
			clickListener.onMapClick(point);
		}
	}

	void longClick(LatLng point) {
		if (longClickListener != null) {
			longClickListener.onMapLongClick(point);
		}
	}
}
