package com.quavavel.android.ui.activity.returngoods;

/**
 * Refund detail data (code 195): type, state, return address and the application itself.
 */
public class RefundDetailDataModel {

	private int type;//1 仅退款 2 退货
	private int state;//处理状态
	private String address;//退货地址
	private String recPeople;//收货人
	private RefundDetailInfoModel details;

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public String getAddress() {
		return address;
	}

	public String getRecPeople() {
		return recPeople;
	}

	public RefundDetailInfoModel getDetails() {
		return details;
	}
}
