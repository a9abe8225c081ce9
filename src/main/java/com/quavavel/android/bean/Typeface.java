/*
 * Public fields only: id, name, icon and creation time; no methods.
 */
package com.quavavel.android.bean;

/**
 * @说明 字体
 *
 */
public class Typeface {
	public String id;
	public String name;
	public String icon;
	public String ctime;
}
