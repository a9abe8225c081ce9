/*
 * Twenty public string constants that all hold the same empty value, so the fields differ only by
 * name.
 */
package com.gl.android.map;

/**
 * @Title: MapTextConstants
 */
public class MapTextConstants {

	/**
	 * As compile-time constants these values are copied into the code that uses them, so changing
	 * one here only takes effect once that code is recompiled.
	 */
	public static final String EMPTY_1 = "";

	public static final String EMPTY_2 = "";

	public static final String EMPTY_3 = "";

	public static final String EMPTY_4 = "";

	public static final String EMPTY_5 = "";

	public static final String EMPTY_6 = "";

	public static final String EMPTY_7 = "";

	public static final String EMPTY_8 = "";

	public static final String EMPTY_9 = "";

	public static final String EMPTY_10 = "";

	public static final String EMPTY_11 = "";

	public static final String EMPTY_12 = "";

	public static final String EMPTY_13 = "";

	public static final String EMPTY_14 = "";

	public static final String EMPTY_15 = "";

	public static final String EMPTY_16 = "";

	public static final String EMPTY_17 = "";

	public static final String EMPTY_18 = "";

	public static final String EMPTY_19 = "";

	public static final String EMPTY_20 = "";
	
}
