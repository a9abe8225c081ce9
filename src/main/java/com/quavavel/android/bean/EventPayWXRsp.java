/*
 * Wraps the integer error code handed to its constructor in a public field.
 */
package com.quavavel.android.bean;

/**
 * 微信支付回调
 */
public class EventPayWXRsp {

	public int errcode;
	
	public EventPayWXRsp(int errCode){
		this.errcode=errCode;
	}
}
