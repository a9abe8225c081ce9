/*
 * Public fields only: id, name, icon and creation time; no methods or checks.
 */
package com.quavavel.android.bean;

/**
 * @说明 位置
 *
 */
public class Position {
	public String id;
	public String name;
	public String icon;
	public String ctime;
}
