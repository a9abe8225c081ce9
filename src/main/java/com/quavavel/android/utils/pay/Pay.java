package com.quavavel.android.utils.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.quavavel.android.ui.activity.PaySuccessActivity;
import com.quavavel.android.ui.activity.RechargeSuccessActivity;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.T;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.b.a.a.b_2;

/**
 * 支付宝支付
 */
public class Pay {

	private static final String TAG = "Pay";
	/** 支付宝返回的支付成功状态码 */
	private static final String STATUS_SUCCESS = "9000";

	private Activity activity;

	public Pay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Pays with the host as notify url; paid, it opens the success page of its type (1 an order,
	 * 2 a top-up), else it shows a toast.
	 */
	public void pay(String subject, String body, String price, String orderNo,
			int type) {
		pay(subject, body, price, orderNo, type, ApplicationUtil.getHost(), null);
	}

	/**
	 * Runs the Alipay request on a worker thread and reports on the main thread: onSuccess(result)
	 * when the status is 9000, else onFailure(null, status, result). type goes back to the
	 * notify url as extra_common_param. Without a callback the result goes on by type.
	 */
	public void pay(String subject, String body, String price, String orderNo,
			final int type, String notifyUrl, final b_2 callback) {
		final String orderInfo = getOrderInfo(subject, body, price, orderNo,
				type, notifyUrl);
		new Thread() {
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, true);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						String status = getResultStatus(result);
						Log.d(TAG, "pay result " + result);
						if (callback == null) {
							if (STATUS_SUCCESS.equals(status)) {
								activity.startActivity(new Intent(activity,
										type == 2 ? RechargeSuccessActivity.class
												: PaySuccessActivity.class));
							} else {
								T.showShort(activity, "支付失败");
							}
							return;
						}
						if (STATUS_SUCCESS.equals(status)) {
							callback.onSuccess(result);
						} else {
							int errorNo = 0;
							try {
								errorNo = Integer.parseInt(status);
							} catch (NumberFormatException e) {
							}
							callback.onFailure(null, errorNo, result);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 订单信息
	 */
	private String getOrderInfo(String subject, String body, String price,
			String orderNo, int type, String notifyUrl) {
		return "out_trade_no=\"" + orderNo + "\"" + "&subject=\"" + subject
				+ "\"" + "&body=\"" + body + "\"" + "&total_fee=\"" + price
				+ "\"" + "&notify_url=\"" + notifyUrl + "\""
				+ "&extra_common_param=\"" + type + "\""
				+ "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}

	/** resultStatus={xxxx} of the reply, or "" */
	private String getResultStatus(String result) {
		Matcher m = Pattern.compile("resultStatus=\\{(.*?)\\}").matcher(
				result == null ? "" : result);
		return m.find() ? m.group(1) : "";
	}
}
