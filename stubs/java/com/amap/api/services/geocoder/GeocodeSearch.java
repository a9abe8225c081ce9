// Stand-in for the AMap search SDK (obfuscated members): reverse geocoding answers the point's coordinates as text, forward geocoding finds no match.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class GeocodeSearch {

	/** AMap's success code */
	private static final int OK = 1000;

	public interface OnGeocodeSearchListener {
		/** onRegeocodeSearched */
		void a(RegeocodeResult result, int rCode);

		/** onGeocodeSearched */
		void a(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	/** setOnGeocodeSearchListener */
	public void a(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** getFromLocationAsyn */
	public void b(final RegeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.a(new RegeocodeResult(new RegeocodeAddress(query.point.toString())), OK);
				}
			}
		});
	}

	/** getFromLocationNameAsyn */
	public void b(final GeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.a(new GeocodeResult(new ArrayList<GeocodeAddress>()), OK);
				}
			}
		});
	}
}
