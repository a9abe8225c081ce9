/*
 * Holds the share-list reply. Here data is the array itself rather than an object wrapping a list.
 */
package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.ShirtBean;

import java.util.List;

/**
 * 我的晒单列表 (code 161)
 */
public class ShareResult {

	private List<ShirtBean> data;

	private int msgcode;

	public int getMsgcode() {
		return msgcode;
	}

	public List<ShirtBean> getData() {
		return data;
	}
}
