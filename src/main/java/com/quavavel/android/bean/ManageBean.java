package com.quavavel.android.bean;

/**
 * 积分 / 余额记录 (code 140、146 的 data.list 元素)。字段只由 PointManageAdapter 读取。
 */
public class ManageBean {

	private String source;
	private String price;
	private String create_date;

	public String getSource() {
		return source;
	}

	public String getPrice() {
		return price;
	}

	public String getCreate_date() {
		return create_date;
	}

}
