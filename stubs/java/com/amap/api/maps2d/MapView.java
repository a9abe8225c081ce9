// Stand-in for the AMap 2D SDK (obfuscated members): a plain FrameLayout holding one AMap; draws no tiles, only the markers as dots, and reports taps and long presses at the point under the finger.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

public class MapView extends FrameLayout {

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestures;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE4));
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				map.click(toLatLng(e.getX(), e.getY()));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				map.longClick(toLatLng(e.getX(), e.getY()));
			}
		});
	}

	public AMap getMap() {
		return map;
	}

	/** onCreate */
	public void a(Bundle savedInstanceState) {
	}

	/** onResume */
	public void a() {
	}

	/** onPause */
	public void b() {
	}

	/** onSaveInstanceState */
	public void b(Bundle outState) {
	}

	/** onDestroy */
	public void c() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only taps and long presses reach the map here; drags and pinches move no camera, unlike
		// the real MapView, which pans and zooms.
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (MarkerOptions m : map.markers) {
			float hue = m.icons == null || m.icons.isEmpty() ? 0 : m.icons.get(0).hue;
			paint.setColor(Color.HSVToColor(new float[] { hue, 1, 1 }));
			float s = pixelsPerDegree();
			CameraPosition c = map.camera;
			canvas.drawCircle(getWidth() / 2f + (float) ((m.position.b - c.target.b) * s),
					getHeight() / 2f - (float) ((m.position.a - c.target.a) * s), 8 * getResources().getDisplayMetrics().density, paint);
		}
	}

	/** A flat world 256 dp wide at zoom 0, centred on the camera. */
	private float pixelsPerDegree() {
		// A linear projection in degrees, where AMap uses Web Mercator, so rows of latitude are
		// evenly spaced here.
		return (float) (256 * getResources().getDisplayMetrics().density * Math.pow(2, map.camera.zoom) / 360);
	}

	private LatLng toLatLng(float x, float y) {
		float s = pixelsPerDegree();
		CameraPosition c = map.camera;
		return new LatLng(c.target.a - (y - getHeight() / 2f) / s, c.target.b + (x - getWidth() / 2f) / s);
	}
}
