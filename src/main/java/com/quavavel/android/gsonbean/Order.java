/*
 * Holds the order-list reply (data.list of OrderBean). It declares no msgcode field, so nothing
 * here exposes the reply's status.
 */
package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.OrderBean;

import java.util.List;

/**
 * 订单列表 (code 111、141)
 */
public class Order {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<OrderBean> list;

		public List<OrderBean> getList() {
			return list;
		}
	}
}
