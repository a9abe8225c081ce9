package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.CustomizeProgressBean;

/**
 * 定制进度 (code 134)，msgcode 1 有数据，15 无数据
 */
public class CustomizeProgress extends ListReply<CustomizeProgressBean> {
}
