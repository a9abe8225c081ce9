/*
 * Gson target for the coupon-list response: the msgcode and resCode status fields plus the Coupun
 * list under "data".
 */
package com.quavavel.android.ui.activity.coupun;

import java.util.List;

public class CoupunGson {
	private int msgcode;
	private int resCode;
	private List<Coupun> data;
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
	public List<Coupun> getData() {
		return data;
	}
	public void setData(List<Coupun> data) {
		this.data = data;
	}
}
