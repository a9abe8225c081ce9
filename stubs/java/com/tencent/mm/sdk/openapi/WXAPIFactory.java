// Stand-in for the WeChat SDK (billing): WeChat is not reachable, so sendReq answers unpaid (false) unless a test calls setPaid(true).
// Paid, it answers as WeChat's pay result would reach the app: EventPayWXRsp(0) on the event bus, after the request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavavel.android.bean.EventPayWXRsp;
import com.tencent.mm.sdk.modelpay.PayReq;

import lib.event.bus.EventDispatcher;

public class WXAPIFactory {

	private static boolean paid = false;

	/** For tests only. */
	public static void setPaid(boolean p) {
		paid = p;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(PayReq req) {
				if (paid) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							EventDispatcher.getDefault().post(new EventPayWXRsp(0));
						}
					});
				}
				return paid;
			}
		};
	}
}
