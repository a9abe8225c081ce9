// Stand-in for the WeChat SDK (billing): WeChat is not reachable, so a pay request is answered unpaid unless a test calls setPaid(true).
// It hands the result back as WeChat does: sendReq starts the app's <package>.wxapi.WXPayEntryActivity with the
// result in the intent (errCode 0 paid, -2 not paid), and handleIntent gives that receiver the PayResp.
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
				context.startActivity(new Intent().setClassName(context, context.getPackageName()
						+ ".wxapi.WXPayEntryActivity").putExtra(ERR_CODE, paid ? 0 : -2)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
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
