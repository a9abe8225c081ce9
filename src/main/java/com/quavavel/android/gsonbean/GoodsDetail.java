/*
 * Carries a single-item response: one ShirtBean in data instead of a list, together with the
 * integer codes msgcode and resCode, all set and read through plain accessors.
 */
package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.ShirtBean;

public class GoodsDetail {
	private ShirtBean data;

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

	public ShirtBean getData() {
		return data;
	}

	public void setData(ShirtBean data) {
		this.data = data;
	}
	
	
}
