package com.quavavel.android.bean;

import java.io.Serializable;

/**
 * Declaring this constructor removes the no-argument one, so every field must be given at
 * creation.
 */
public class ShowMap implements Serializable {

	private static final long serialVersionUID = 1L;
	public String name;
	public String a;
	public String l;

	public ShowMap(String name, String a, String l) {
		this.name = name;
		this.a = a;
		this.l = l;
	}

}
