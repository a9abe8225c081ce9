/*
 * Holds one item of a confirmed order. Every value is a string, so price and num must be parsed
 * before any arithmetic. Only num and description have setters; the other fields stay as they were
 * filled.
 */
package com.quavavel.android.gsonbean;

/**
 * 确认订单中的商品 (ConfirmOrderData.data.sinfo 元素)
 */
public class CustomData {

	private String sid;
	private String name;
	private String color;//颜色
	private String mianliao;//面料
	private String price;
	private String num;//数量
	private String description;//客户端设置

	public String getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}

	public String getMianliao() {
		return mianliao;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
