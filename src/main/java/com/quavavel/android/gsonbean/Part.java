package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.PartBean;

import java.util.List;

/**
 * 定制部位列表 (code 128)
 */
public class Part {

	private Data data;

	private int msgcode;

	public int getMsgcode() {
		return msgcode;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<PartBean> list;

		public List<PartBean> getList() {
			return list;
		}
	}
}
