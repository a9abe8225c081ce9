// Stand-in for the WeChat SDK (billing): WeChat is not reachable, so sendReq answers unpaid (false) unless a test calls setPaid(true).
// Paid, it hands the result back as WeChat does: it starts the app's <package>.wxapi.WXPayEntryActivity with a
// paid result (errCode 0) in the intent, and handleIntent gives that receiver the PayResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String ERR_CODE = "_wxapi_baseresp_errcode";

	private static boolean paid = false;

	/** For tests only. */
	public static void setPaid(boolean p) {
		paid = p;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(PayReq req) {
				if (paid) {
					context.startActivity(new Intent().setClassName(context, context.getPackageName()
							+ ".wxapi.WXPayEntryActivity").putExtra(ERR_CODE, 0)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				return paid;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
