// Stand-in for the AMap search SDK (obfuscated members): both directions answer from one small gazetteer (gazetteer.txt beside this file): forward geocoding finds the entry that the address names (the city named earliest, then its district), reverse geocoding the nearest entry's address, or the point itself beyond about 50 km of every entry.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

	/** AMap's success code */
	private static final int OK = 1000;

	/** The gazetteer's entries: city, district ("" for the city itself), latitude, longitude. */
	private static final List<String[]> PLACES = new ArrayList<String[]>();

	static {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				GeocodeSearch.class.getResourceAsStream("gazetteer.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					PLACES.add(line.split("\t"));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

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
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		for (String[] place : PLACES) {
			double dLat = Double.parseDouble(place[2]) - query.point.b();
			double dLng = (Double.parseDouble(place[3]) - query.point.a()) * Math.cos(Math.toRadians(query.point.b()));
			if (dLat * dLat + dLng * dLng < best) {
				best = dLat * dLat + dLng * dLng;
				nearest = place;
			}
		}
		// beyond about 50 km (0.45 degrees of latitude) of every entry the point is its own answer
		final String address = best > 0.45 * 0.45 ? query.point.toString() : nearest[0] + nearest[1];
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.a(new RegeocodeResult(new RegeocodeAddress(address)), OK);
				}
			}
		});
	}

	/** getFromLocationNameAsyn */
	public void b(final GeocodeQuery query) {
		final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		String[] hit = null;
		for (String[] place : PLACES) {
			int at = query.locationName.indexOf(place[0]);
			if (at >= 0 && (hit == null || at < query.locationName.indexOf(hit[0])
					|| hit[0].equals(place[0]) && !place[1].isEmpty() && query.locationName.contains(place[1]))) {
				hit = place;
			}
		}
		if (hit != null) {
			found.add(new GeocodeAddress(new LatLonPoint(Double.parseDouble(hit[2]), Double.parseDouble(hit[3]))));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.a(new GeocodeResult(found), OK);
				}
			}
		});
	}
}
