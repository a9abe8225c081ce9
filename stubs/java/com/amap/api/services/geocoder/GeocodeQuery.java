// Stand-in for the AMap search SDK: a forward geocoding query (nothing is looked up).
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	public GeocodeQuery(String locationName, String city) {
	}
}
