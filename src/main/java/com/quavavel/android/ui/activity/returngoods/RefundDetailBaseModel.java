/*
 * Gson target for the detail reply: resCode and msgcode are read as ints, and data holds the
 * nested object that RefundDetailActivity reads.
 */
package com.quavavel.android.ui.activity.returngoods;

public class RefundDetailBaseModel {

	private int resCode;
	private int msgcode;
	private RefundDetailDataModel data;
	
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

	public RefundDetailDataModel getData() {
		return data;
	}

	public void setData(RefundDetailDataModel data) {
		this.data = data;
	}

}
