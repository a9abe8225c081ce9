package com.quavavel.android.bean;

/**
 * 定制进度的一步 (code 134 的 data.list / data.set 元素)。字段只由 CustomizeProgressAdapter 读取。
 */
public class CustomizeProgressBean {

	private String content;
	private String create_date;

	public String getContent() {
		return content;
	}

	public String getCreate_date() {
		return create_date;
	}

}
