/*
 * Public fields only: id, name, icon, creation time and model id; no methods.
 */
package com.quavavel.android.bean;

/**
 * @说明 袖型图案
 *
 */
public class Pattern {
	public String id;
	public String name;
	public String icon;
	public String ctime;
	public String promodelId;// 产品模型id
}
