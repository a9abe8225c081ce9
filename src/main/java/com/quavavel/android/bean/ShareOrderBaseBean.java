/*
 * Wraps a list of shared-order posts. Each post carries its shirt details, the poster's photo and
 * name, and the share text. The like count and liked flag are the only fields with setters.
 */
package com.quavavel.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 晒单列表 (code 159)
 */
public class ShareOrderBaseBean {

	/**
	 * Not initialized, so it is null unless filled; check it before iterating.
	 */
	private List<ShareOrderBean> data;

	public List<ShareOrderBean> getData() {
		return data;
	}

	/**
	 * 一条晒单
	 */
	public static class ShareOrderBean implements Serializable {

		private static final long serialVersionUID = -5669599590995493016L;

		private String sid;
		private String photo;//头像
		private String username;
		private String img;
		private String introduce;
		private String color;//颜色
		private String mianliao;//面料
		private String real_price;
		/**
		 * Kept as text, so changing the count means parsing it, adjusting it and writing it back
		 * with setPraise_num, for example "12" to "13".
		 */
		private String praise_num;//点赞数
		/**
		 * Only the value 1 means liked; 0 or any other value counts as not liked.
		 */
		private int is_praise;//1 已点赞
		private String create_date;//秒
		private String share_content;//晒单内容

		public String getSid() {
			return sid;
		}

		public String getPhoto() {
			return photo;
		}

		public String getUsername() {
			return username;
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

		public String getReal_price() {
			return real_price;
		}

		public String getPraise_num() {
			return praise_num;
		}

		public void setPraise_num(String praise_num) {
			this.praise_num = praise_num;
		}

		public int getIs_praise() {
			return is_praise;
		}

		public void setIs_praise(int is_praise) {
			this.is_praise = is_praise;
		}

		public String getCreate_date() {
			return create_date;
		}

		public String getShare_content() {
			return share_content;
		}
	}
}
