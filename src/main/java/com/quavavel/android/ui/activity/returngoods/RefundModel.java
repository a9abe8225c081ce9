package com.quavavel.android.ui.activity.returngoods;

import com.quavavel.android.bean.ShirtBean;

/**
 * One refund application in the refund list (code 194).
 */
public class RefundModel {

	private String id;//退款id
	private ShirtBean ginfo;//商品 img、introduce、color、mianliao
	private String money;//退款金额
	private String buy_num;
	private int success;//1 已成功 2 审核未通过 3 处理中
	private String payMoney;//交易金额

	public String getId() {
		return id;
	}

	public ShirtBean getGinfo() {
		return ginfo;
	}

	public String getMoney() {
		return money;
	}

	public String getBuy_num() {
		return buy_num;
	}

	public int getSuccess() {
		return success;
	}

	public String getPayMoney() {
		return payMoney;
	}
}
