package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.MenuTwo;

import java.util.List;

/**
 * 部位选项列表 (code 129)
 */
public class MenuGson {

	private Data data;

	private int msgcode;

	public int getMsgcode() {
		return msgcode;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<MenuTwo> list;

		public List<MenuTwo> getList() {
			return list;
		}
	}
}
