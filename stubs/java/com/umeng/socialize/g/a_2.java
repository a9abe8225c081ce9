// Stand-in for the Umeng share SDK (obfuscated SnsPlatform): no board is shown, so none is made.
package com.umeng.socialize.g;

public class a_2 {
}
