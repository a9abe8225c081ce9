/*
 * Nests an address list under data, so reading it goes through getData().getList(), and either
 * level may be null.
 */
package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.AddressBean;

import java.util.List;

/**
 * 收货地址列表 (code 110)
 */
public class Address {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<AddressBean> list;

		public List<AddressBean> getList() {
			return list;
		}
	}
}
