/*
 * Wraps a payload of two int codes and a list of SuitsBean. The getter hands back the stored list
 * itself, which stays null until setData runs.
 */
package com.quavavel.android.bean;

import java.util.ArrayList;

public class SuitsBaseBean {

	private int resCode;
	private int msgcode;
	private ArrayList<SuitsBean> data;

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

	public ArrayList<SuitsBean> getData() {
		return data;
	}

	public void setData(ArrayList<SuitsBean> data) {
		this.data = data;
	}

}
