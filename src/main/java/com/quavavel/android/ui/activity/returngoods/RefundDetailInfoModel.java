package com.quavavel.android.ui.activity.returngoods;

/**
 * The refund application shown on the detail screen (RefundDetailDataModel.details).
 */
public class RefundDetailInfoModel {

	private String id;//退款编号
	private String name;//商品名称
	private String money;//退款金额
	private String reason;//退款原因
	private String intro;//说明
	private long create_date;//申请时间，秒

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMoney() {
		return money;
	}

	public String getReason() {
		return reason;
	}

	public String getIntro() {
		return intro;
	}

	public long getCreate_date() {
		return create_date;
	}
}
