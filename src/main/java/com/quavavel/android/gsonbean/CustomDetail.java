/*
 * Carries a response with a list of ShirtBean entries in data plus the integer codes msgcode and
 * resCode, each exposed through a plain getter and setter with no checks.
 */
package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.ShirtBean;

import java.util.List;

public class CustomDetail {
	private List<ShirtBean> data;

	private int msgcode;

	private int resCode;

	public int getResCode() {
		return resCode;
	}

	public void setResCode(int resCode) {
		this.resCode = resCode;
	}

	public int getMsgcode() {
		return msgcode;
	}

	public void setMsgcode(int msgcode) {
		this.msgcode = msgcode;
	}

	public List<ShirtBean> getData() {
		return data;
	}

	public void setData(List<ShirtBean> data) {
		this.data = data;
	}
	
}
