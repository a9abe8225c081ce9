// Stand-in for the AMap location SDK (obfuscated members): a fix, or an error code with its info.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	int errorCode;
	String errorInfo;
	String province, city, district, street;

	public AMapLocation(String provider) {
		super(provider);
	}

	/** getErrorCode: 0 = a fix */
	public int c() {
		return errorCode;
	}

	/** street */
	public String g() {
		return street;
	}

	/** getProvince */
	public String h() {
		return province;
	}

	/** getCity */
	public String i() {
		return city;
	}

	/** getDistrict */
	public String j() {
		return district;
	}

	@Override
	public String toString() {
		return "AMapLocation[errorCode=" + errorCode + " errorInfo=" + errorInfo
				+ " lat=" + getLatitude() + " lng=" + getLongitude() + "]";
	}
}
