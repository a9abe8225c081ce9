// Stand-in for the AMap search SDK: a forward geocoding query (GeocodeSearch looks its text up).
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	final String locationName;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
	}
}
