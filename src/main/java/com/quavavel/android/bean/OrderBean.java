/*
 * Serializable order holding its number, creation time in seconds, a state code, the total price
 * as text, and its shirts. No field has a setter.
 */
package com.quavavel.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单 (code 111、141 的 data.list 元素)
 */
public class OrderBean implements Serializable {

	private static final long serialVersionUID = -8883065267754740758L;

	private String fid;//订单号
	private String create_date;//秒
	private int state;//0 已取消 1 待支付 2 待发货 3 待收货 4 待评价
	private String all_price;//总价
	/**
	 * Not initialized here, so it stays null unless deserialization fills it.
	 */
	private ArrayList<OrderShirtBean> shirt_list;

	public String getFid() {
		return fid;
	}

	public String getCreate_date() {
		return create_date;
	}

	public int getState() {
		return state;
	}

	public String getAll_price() {
		return all_price;
	}

	public ArrayList<OrderShirtBean> getShirt_list() {
		return shirt_list;
	}
}
