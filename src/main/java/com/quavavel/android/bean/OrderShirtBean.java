/*
 * Serializable shirt line of an order. It pairs read-only fields from the data with client-side
 * state for selection, star rating, review text and review image paths, and only those client-side
 * fields can be changed.
 */
package com.quavavel.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单中的衬衫 (OrderBean.shirt_list 元素)，后四个字段为客户端状态
 */
public class OrderShirtBean implements Serializable {

	private static final long serialVersionUID = 248404627194078267L;

	private String sid;
	private String img;
	private String introduce;
	private String color;//颜色
	private String mianliao;//面料
	private String price;
	private String real_price;
	private String buy_num;

	/**
	 * Defaults to false, so new lines start unselected.
	 */
	private boolean checked;//是否选中
	private int starNum;//评分
	private String comment;//评论内容
	/**
	 * Created empty with the object, so paths can be added without a null check. The getter
	 * returns this same list, so edits made through it change the bean.
	 */
	private List<String> commentImg = new ArrayList<String>();//评论图片路径

	public String getSid() {
		return sid;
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

	public String getPrice() {
		return price;
	}

	public String getReal_price() {
		return real_price;
	}

	public String getBuy_num() {
		return buy_num;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getStarNum() {
		return starNum;
	}

	public void setStarNum(int starNum) {
		this.starNum = starNum;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<String> getCommentImg() {
		return commentImg;
	}
}
