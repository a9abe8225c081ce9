// Stand-in for the AMap location SDK (obfuscated members): reports a fix only from the setting location.fix ("lat,lng"), else an error.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AMapLocationClient {

	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
	}

	/** setLocationListener */
	public void a(AMapLocationListener listener) {
		this.listener = listener;
	}

	/** The second no-arg call (not startLocation); nothing to do here. */
	public void d() {
	}

	/** startLocation: one answer, on the main thread. */
	public void a() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(locate());
				}
			}
		});
	}

	private static AMapLocation locate() {
		AMapLocation loc = new AMapLocation("lbs");
		String[] fix = System.getProperty("location.fix", "").split(",");
		try {
			loc.setLatitude(Double.parseDouble(fix[0].trim()));
			loc.setLongitude(Double.parseDouble(fix[1].trim()));
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			// 13: no wifi, cell or GPS source
			loc.errorCode = 13;
			loc.errorInfo = "no location fix";
			Log.w("AMapLocationClient", loc.toString());
		}
		return loc;
	}
}
