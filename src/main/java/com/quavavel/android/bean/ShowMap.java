/*
 * Serializable name plus latitude and longitude strings, stored by the constructor as given,
 * unparsed and unchecked.
 */
package com.quavavel.android.bean;

import java.io.Serializable;

public class ShowMap implements Serializable {

	private static final long serialVersionUID = 1L;
	public String name;
	public String lat;
	public String lng;

	public ShowMap(String name, String lat, String lng) {
		this.name = name;
		this.lat = lat;
		this.lng = lng;
	}

}
