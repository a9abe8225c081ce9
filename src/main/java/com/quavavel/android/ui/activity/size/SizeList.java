/*
 * Standard-size reply. data is a bare array of StdSize, next to the status code.
 */
package com.quavavel.android.ui.activity.size;

import java.util.List;

/**
 * 标准尺码列表 (code 203)
 */
public class SizeList {

	private int msgcode;
	private List<StdSize> data;

	public int getMsgcode() {
		return msgcode;
	}

	public List<StdSize> getData() {
		return data;
	}
}
