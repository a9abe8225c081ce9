/*
 * Holds the point or balance reply: a status code, the record list and two totals. Both totals
 * stay strings, so parse them before comparing or adding.
 */
package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.ManageBean;

import java.util.List;

/**
 * 积分 (code 140) / 余额 (code 146) 记录
 */
public class Manage {

	/**
	 * Stays null when nothing fills it, so check it before calling getList, getAllscore or
	 * getAllbin.
	 */
	private Data data;

	private int msgcode;

	public int getMsgcode() {
		return msgcode;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<ManageBean> list;
		private String allscore;//总积分
		private String allbin;//余额

		public List<ManageBean> getList() {
			return list;
		}

		public String getAllscore() {
			return allscore;
		}

		public String getAllbin() {
			return allbin;
		}
	}
}
