/*
 * Plain holder for a button option: an id that has no getter, a drawable resource id, and a
 * display name.
 */
package com.quavavel.android.bean;

/**
 * 纽扣选项 (本地构建)
 */
public class ButtonBean {

	private String id;
	private int img;//图片资源id
	private String name;//名称

	public void setId(String id) {
		this.id = id;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
