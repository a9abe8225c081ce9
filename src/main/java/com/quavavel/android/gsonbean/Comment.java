package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.CommentBean;

/**
 * 商品评论列表 (code 108)
 */
public class Comment extends ListReply<CommentBean> {
}
