package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.MarkBean;

import java.util.List;

/**
 * 量体数据列表 (code 150)
 */
public class Mark {

	private Data data;

	private int msgcode;

	public int getMsgcode() {
		return msgcode;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<MarkBean> list;

		public List<MarkBean> getList() {
			return list;
		}
	}
}
