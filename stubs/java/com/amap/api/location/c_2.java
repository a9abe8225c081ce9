// Stand-in for the AMap location SDK (obfuscated AMapLocationListener).
package com.amap.api.location;

public interface c_2 {
	void onLocationChanged(AMapLocation location);
}
