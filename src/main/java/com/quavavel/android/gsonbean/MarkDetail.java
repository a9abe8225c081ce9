/*
 * Holds a single-record reply. data.list is typed as one MarkBean instead of a List, so this class
 * cannot be built on ListReply<T>.
 */
package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.MarkBean;

/**
 * 单条量体数据 (code 151、188)，data.list 是一个对象
 */
public class MarkDetail {

	private Data data;

	private int msgcode;

	public int getMsgcode() {
		return msgcode;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private MarkBean list;

		public MarkBean getList() {
			return list;
		}
	}
}
