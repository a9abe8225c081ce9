/*
 * Order preview reply: a message code plus data holding the goods, the available coupons, and a
 * points score whose money field gives the amount that can be deducted.
 */
package com.quavavel.android.gsonbean;

import java.util.List;

/**
 * 确认订单预览 (code 179、181)
 */
public class ConfirmOrderData {

	/**
	 * Null unless filled, so check it before reading sinfo, coupon or score.
	 */
	private Data data;

	private int msgcode;

	public int getMsgcode() {
		return msgcode;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<CustomData> sinfo;//商品
		private List<CouponData> coupon;//代金券
		private Score score;//积分抵扣

		public List<CustomData> getSinfo() {
			return sinfo;
		}

		public List<CouponData> getCoupon() {
			return coupon;
		}

		public Score getScore() {
			return score;
		}
	}

	public static class Score {
		private double money;//可抵扣金额

		public double getMoney() {
			return money;
		}
	}
}
