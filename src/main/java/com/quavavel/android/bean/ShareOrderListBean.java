/*
 * Namespace for one item type: a post in the user's own shared-order list, with read-only shirt
 * info, a like count, a time in seconds and at most one comment.
 */
package com.quavavel.android.bean;

/**
 * 我的晒单列表
 */
public class ShareOrderListBean {

	/**
	 * 一条晒单及其一条评论
	 */
	public static class ShareOrderItemBean {

		private String sid;
		private String img;
		private String introduce;
		private String price;
		private String praise_num;//点赞数
		private long time;//秒
		/**
		 * May be null; read it only after a null check.
		 */
		private CommentBean comments;//评论，可为空

		public String getSid() {
			return sid;
		}

		public String getImg() {
			return img;
		}

		public String getIntroduce() {
			return introduce;
		}

		public String getPrice() {
			return price;
		}

		public String getPraise_num() {
			return praise_num;
		}

		public long getTime() {
			return time;
		}

		public CommentBean getComments() {
			return comments;
		}
	}
}
