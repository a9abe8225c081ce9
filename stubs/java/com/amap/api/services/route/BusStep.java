// Stand-in for the AMap search SDK (obfuscated members): one step of a bus route.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusStep {

	/** getBusLines */
	public List<RouteBusLineItem> c() {
		return new ArrayList<RouteBusLineItem>();
	}
}
