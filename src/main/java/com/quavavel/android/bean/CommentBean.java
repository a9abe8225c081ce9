/*
 * Review record holding the author's photo and name, the text, a star rating, the creation time in
 * seconds, and images. Color and size are the only fields with setters and are filled in by the
 * client.
 */
package com.quavavel.android.bean;

/**
 * 商品评论 (code 108 的 data.list 元素)
 */
public class CommentBean {

	private String photo;//头像
	private String username;
	private String content;
	private String create_date;//秒
	private int star_num;//星级
	/**
	 * Several image addresses are held in one comma-separated string rather than a list.
	 */
	private String img;//评论图片，逗号分隔
	private String color;//客户端设置
	private String size;//客户端设置

	public String getPhoto() {
		return photo;
	}

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_date() {
		return create_date;
	}

	public int getStar_num() {
		return star_num;
	}

	public String getImg() {
		return img;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
