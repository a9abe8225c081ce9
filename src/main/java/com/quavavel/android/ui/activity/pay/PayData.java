/*
 * Carries one order's name, id and amount between screens as a Serializable extra. Every field
 * starts as null or 0.0 until a caller sets it.
 */
package com.quavavel.android.ui.activity.pay;

import java.io.Serializable;

/**
 * 待支付的订单信息，经 Intent 的 "payData" 传给 PayTypeActivity
 */
public class PayData implements Serializable {

	/**
	 * The fixed id keeps a serialized copy readable while the fields stay the same.
	 */
	private static final long serialVersionUID = -3192648617809004619L;

	private String name;//商品名称
	private String orderId;//订单号
	private double price;//金额(元)

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
