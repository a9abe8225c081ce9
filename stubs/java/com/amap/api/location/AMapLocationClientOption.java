// Stand-in for the AMap location SDK (obfuscated members): the code never hands the option to the client, so nothing is kept.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving
	}

	/** setLocationMode */
	public AMapLocationClientOption a(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption b(boolean value) {
		return this;
	}

	public AMapLocationClientOption c(boolean value) {
		return this;
	}
}
