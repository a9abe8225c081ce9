/*
 * Read-only customization part with a name, a color and three image addresses: a general image
 * plus separate unselected and selected images.
 */
package com.quavavel.android.bean;

/**
 * 定制部位 (code 128 的 data.list 元素)
 */
public class PartBean {

	private String id;
	private String name;//部位名称
	private String color;//颜色
	private String image;
	private String img_normal;//未选中图片
	private String img_click;//选中图片

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}

	public String getImage() {
		return image;
	}

	public String getImg_normal() {
		return img_normal;
	}

	public String getImg_click() {
		return img_click;
	}
}
