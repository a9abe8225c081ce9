/*
 * Serializable delivery address holding receiver, phone, region, street details, postal code and a
 * default flag. Only the default flag can change after construction.
 */
package com.quavavel.android.bean;

import java.io.Serializable;

/**
 * 收货地址 (code 110 的 data.list 元素)，经 Intent 的 "address" 传递
 */
public class AddressBean implements Serializable {

	/**
	 * A fixed serialization id keeps serialized copies readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -8582796705606140972L;

	private String id;
	private String username;//收货人
	private String mobile;//电话
	private String address;//省市区
	private String details;//详细地址
	private String post_code;//邮编
	/**
	 * An int flag rather than a boolean: 1 marks the default address.
	 */
	private int is_default;//1 默认地址

	public AddressBean() {
	}

	public AddressBean(String id, String username, String mobile, String address,
			String details, String post_code, int is_default) {
		this.id = id;
		this.username = username;
		this.mobile = mobile;
		this.address = address;
		this.details = details;
		this.post_code = post_code;
		this.is_default = is_default;
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getDetails() {
		return details;
	}

	public String getPost_code() {
		return post_code;
	}

	public int getIs_default() {
		return is_default;
	}

	/**
	 * Lets the client change the default flag locally, for example to 1 when this address becomes
	 * the default, without rebuilding the object.
	 */
	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}
}
