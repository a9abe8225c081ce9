/*
 * Holds the shirt-list reply (data.list of ShirtBean). Like Order, it has no msgcode field, so no
 * status is exposed.
 */
package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.ShirtBean;

import java.util.List;

/**
 * 衬衫列表 (code 115、117、118、124、144)
 */
public class Shirt {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<ShirtBean> list;

		public List<ShirtBean> getList() {
			return list;
		}
	}
}
