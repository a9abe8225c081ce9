// Stand-in for the Alipay SDK's PayTask (billing): no payment service is reached; it always answers
// unpaid (resultStatus 6001, cancelled) unless a test's own call to setPaid(true) says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid = false;

	/** For tests only: the answer of every later pay call. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public PayTask(Activity activity) {
	}

	/** Blocking, as the real one; call it off the main thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={};result={}";
	}
}
