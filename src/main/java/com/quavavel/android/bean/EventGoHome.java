/*
 * Has no fields, so only the type of an instance carries meaning.
 */
package com.quavavel.android.bean;

/**
 * 返回到首页
 */
public class EventGoHome {

	public EventGoHome(){

	}
}
