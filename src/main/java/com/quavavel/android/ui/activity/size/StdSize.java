package com.quavavel.android.ui.activity.size;

/**
 * 标准尺码 (code 203 的 data 元素)
 */
public class StdSize {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
