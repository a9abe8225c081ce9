/*
 * Plain data holder: every field is private and is read or written only through its paired getter
 * and setter, with no checks, defaults or derived values. Nested data comes as a PostInfoBean and
 * a list of OrderDetailListBean rows.
 */
package com.quavavel.android.bean;

import java.util.ArrayList;

public class OrderDetailBean {
	
	/**
	 * Amounts are kept as String, so any sum or comparison needs parsing by the caller. Fields
	 * that are never set stay null.
	 */
	private String move_price;
	private String price;
	private String fcode;
	/**
	 * Dates are kept as raw long values and returned unchanged; any unit or formatting is left to
	 * callers.
	 */
	private long create_date;
	private String rec_people;
	private String phone;
	private String address;
	public long getPay_date() {
		return pay_date;
	}

	public void setPay_date(long pay_date) {
		this.pay_date = pay_date;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	private String details;
	private PostInfoBean postinfo;

	/**
	 * These are declared below their accessors; field order in Java has no effect on the methods
	 * above.
	 */
	private long pay_date;
	private int state;

	private ArrayList<OrderDetailListBean> goods_list;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMove_price() {
		return move_price;
	}

	public void setMove_price(String move_price) {
		this.move_price = move_price;
	}

	public String getFcode() {
		return fcode;
	}

	public void setFcode(String fcode) {
		this.fcode = fcode;
	}

	public long getCreate_date() {
		return create_date;
	}

	public void setCreate_date(long create_date) {
		this.create_date = create_date;
	}

	public String getRec_people() {
		return rec_people;
	}

	public void setRec_people(String rec_people) {
		this.rec_people = rec_people;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this bean's contents.
	 */
	public ArrayList<OrderDetailListBean> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<OrderDetailListBean> goods_list) {
		this.goods_list = goods_list;
	}

	public PostInfoBean getPostinfo() {
		return postinfo;
	}

	public void setPostinfo(PostInfoBean postinfo) {
		this.postinfo = postinfo;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
