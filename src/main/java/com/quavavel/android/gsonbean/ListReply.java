/*
 * Holds a reply's status code and its nested list. Either data or data.list stays null when
 * nothing fills it, so code that reaches the list has two levels to check.
 */
package com.quavavel.android.gsonbean;

import java.util.List;

/**
 * 列表回复：{"msgcode":..,"data":{"list":[..]}}，子类给出列表元素的类型
 */
public class ListReply<T> {

	private Data<T> data;

	private int msgcode;

	public int getMsgcode() {
		return msgcode;
	}

	public Data<T> getData() {
		return data;
	}

	public static class Data<T> {
		private List<T> list;

		public List<T> getList() {
			return list;
		}
	}
}
