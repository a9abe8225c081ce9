package com.quavavel.android.bean;

/**
 * 推荐套装 (code 114 的 data 元素)
 */
public class SuitsBean {

	private String img;
	private String name;
	private String sids;//套装内商品id，逗号分隔

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getSids() {
		return sids;
	}
}
