package com.quavavel.android.bean;

/**
 * 推送消息 (code 199 的 data 元素)。字段只由 JPushResultAdapter 读取。
 */
public class PushResultBean {

	private String title;
	private String content;
	private String create_date;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_date() {
		return create_date;
	}

}
