package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.CommentBean;

import java.util.List;

/**
 * 商品评论列表 (code 108)
 */
public class Comment {

	private Data data;

	private int msgcode;

	public int getMsgcode() {
		return msgcode;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<CommentBean> list;

		public List<CommentBean> getList() {
			return list;
		}
	}
}
