/*
 * Read-only coupon offer holding an id, a name, a face value and a minimum-spend threshold, with
 * both amounts as doubles.
 */
package com.quavavel.android.gsonbean;

/**
 * 下单时可用的代金券 (ConfirmOrderData.data.coupon 元素)
 */
public class CouponData {

	private String cpid;
	private String name;
	private double price;//面额
	private double top;//使用门槛

	public String getCpid() {
		return cpid;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public double getTop() {
		return top;
	}
}
