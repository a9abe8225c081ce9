// Stand-in for the Umeng share SDK: config flags.
package com.umeng.socialize;

public class Config {
	public static boolean IsToastTip = false;
}
