package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.CustomizeProgressBean;

import java.util.List;

/**
 * 定制进度 (code 134)，msgcode 1 有数据，15 无数据
 */
public class CustomizeProgress {

	private Data data;

	private int msgcode;

	public int getMsgcode() {
		return msgcode;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<CustomizeProgressBean> list;

		public List<CustomizeProgressBean> getList() {
			return list;
		}
	}
}
