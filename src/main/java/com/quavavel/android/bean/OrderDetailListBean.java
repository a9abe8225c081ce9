/*
 * Read-only goods line inside an order detail. It gives prices and quantity as text, together with
 * the refund state code, the order number and the refund id.
 */
package com.quavavel.android.bean;

/**
 * 订单详情中的商品 (OrderDetailBean.goods_list 元素)
 */
public class OrderDetailListBean {

	private String sid;
	private String img;
	private String introduce;
	private String color;//颜色
	private String mianliao;//面料
	private String price;
	private String real_price;
	private String buy_num;
	/**
	 * Codes 1 to 6: 1 means no refund, 2 allows a refund and 6 allows a return, while 3 to 5 track
	 * a request already made.
	 */
	private int refund;//1 不可退 2 可退款 3 完成 4 驳回 5 进行中 6 可退货
	private String fcode;//订单号
	private String rid;//退款id

	public String getSid() {
		return sid;
	}

	public String getImg() {
		return img;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getColor() {
		return color;
	}

	public String getMianliao() {
		return mianliao;
	}

	public String getPrice() {
		return price;
	}

	public String getReal_price() {
		return real_price;
	}

	public String getBuy_num() {
		return buy_num;
	}

	public int getRefund() {
		return refund;
	}

	public String getFcode() {
		return fcode;
	}

	public String getRid() {
		return rid;
	}
}
