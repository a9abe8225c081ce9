/*
 * Carries a cart response: the msgcode and resCode codes plus a nested Data object holding the
 * item count, the total price and the list of GiveBean entries.
 */
package com.quavavel.android.gsonbean;

import com.quavavel.android.ui.activity.give.GiveBean;

import java.util.List;

public class ShoppingCart {
	
	private Data data;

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
	
	
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}


	/**
	 * Static nested, so it can be created without a ShoppingCart instance; all_price is a float,
	 * so a total such as 0.1 plus 0.2 carries binary rounding.
	 */
	public static class Data{
		private int all_num;
		private float all_price;
		private List<GiveBean> list;
		public int getAll_num() {
			return all_num;
		}
		public void setAll_num(int all_num) {
			this.all_num = all_num;
		}
		public float getAll_price() {
			return all_price;
		}
		public void setAll_price(float all_price) {
			this.all_price = all_price;
		}
		public List<GiveBean> getList() {
			return list;
		}
		public void setList(List<GiveBean> list) {
			this.list = list;
		}
		
	}
	
	
	
}
