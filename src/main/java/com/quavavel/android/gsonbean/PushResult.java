/*
 * Carries a response whose data is a list of PushResultBean entries alongside integer msgcode and
 * resCode; data stays null until setData runs, so readers should check before iterating.
 */
package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.PushResultBean;

import java.util.List;

public class PushResult {
	private List<PushResultBean> data;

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

	public List<PushResultBean> getData() {
		return data;
	}

	public void setData(List<PushResultBean> data) {
		this.data = data;
	}
	
}
