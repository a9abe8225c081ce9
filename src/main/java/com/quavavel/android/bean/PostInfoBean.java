/*
 * Shipping info: the dispatch time as a long count of seconds, and the waybill number.
 */
package com.quavavel.android.bean;

/**
 * 物流信息 (OrderDetailBean.postinfo)
 */
public class PostInfoBean {

	private long create_date;//发货时间，秒
	private String code;//运单号

	public long getCreate_date() {
		return create_date;
	}

	public String getCode() {
		return code;
	}
}
