/*
 * Holds a refund list response: two integer result codes and the list of RefundModel records,
 * exposed through plain getters and setters.
 */
package com.quavavel.android.ui.activity.returngoods;

import java.util.ArrayList;

public class RefundBaseModel {

	private int resCode;
	private int msgcode;

	private ArrayList<RefundModel> data;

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

	public ArrayList<RefundModel> getData() {
		return data;
	}

	public void setData(ArrayList<RefundModel> data) {
		this.data = data;
	}
}
