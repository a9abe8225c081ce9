/*
 * Serializable cart line linking a cart id, a product id and a measurement id with shirt details,
 * a numeric list price, optional real-price text, a quantity and a checked flag. Only quantity and
 * checked can change.
 */
package com.quavavel.android.bean;

import java.io.Serializable;

/**
 * 购物车条目 (code 112 的 data.list、code 207 的 data.data 元素)，经 Intent 的 "shopList" 传递
 */
public class ShoppingCartBean implements Serializable {

	private static final long serialVersionUID = -5686194332387246424L;

	private String id;//购物车id
	private String sid;//商品id
	private String lib;//量体数据id
	private String img;
	private String introduce;
	private String color;//颜色
	private String mianliao;//面料
	/**
	 * price is a double while real_price is text that may be missing, so the two have to be read
	 * in different ways.
	 */
	private double price;
	private String real_price;//可为空
	private int buy_num;//数量
	/**
	 * Defaults to false, so a new line starts unchecked until setChecked changes it.
	 */
	private boolean checked;//是否选中

	public String getId() {
		return id;
	}

	public String getSid() {
		return sid;
	}

	public String getLib() {
		return lib;
	}

	public String getImg() {
		return img;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getColor() {
		return color;
	}

	public String getMianliao() {
		return mianliao;
	}

	public double getPrice() {
		return price;
	}

	public String getReal_price() {
		return real_price;
	}

	public int getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(int buy_num) {
		this.buy_num = buy_num;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
