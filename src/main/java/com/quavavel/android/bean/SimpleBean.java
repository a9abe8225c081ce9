/*
 * Public fields only: id, name and image; no methods or checks.
 */
package com.quavavel.android.bean;

/**
 * @说明 枚举通用类
 *
 */
public class SimpleBean {
	public String id;
	public String name;
	public String img;
}
