// Stand-in for the AMap search SDK (obfuscated members): a bus line of a step.
package com.amap.api.services.route;

public class RouteBusLineItem {

	public int b() {
		return 0;
	}
}
