// Stand-in for the AMap search SDK (obfuscated members): a bus route; nothing plans routes here, so it stays empty.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusPath {

	/** getSteps */
	public List<BusStep> f() {
		return new ArrayList<BusStep>();
	}

	/** getDuration */
	public long g() {
		return 0;
	}

	/** getDistance */
	public float c() {
		return 0;
	}

	/** getWalkDistance */
	public float d() {
		return 0;
	}
}
