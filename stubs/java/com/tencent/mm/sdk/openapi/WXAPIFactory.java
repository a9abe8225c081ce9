// Stand-in for the WeChat SDK (billing): WeChat is not reachable, so sendReq answers unpaid (false) unless a test calls setPaid(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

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
				return paid;
			}
		};
	}
}
