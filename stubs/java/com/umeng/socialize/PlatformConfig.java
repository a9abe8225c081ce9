// Stand-in for the Umeng share SDK: platform keys, no-op.
package com.umeng.socialize;

public class PlatformConfig {

	public static void setWeixin(String id, String secret) {
	}

	public static void setSinaWeibo(String key, String secret) {
	}

	public static void setQQZone(String id, String key) {
	}
}
