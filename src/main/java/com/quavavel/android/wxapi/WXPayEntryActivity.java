/*
 * Hands its launch intent to the WeChat API created with WeiXinPay.appId. The SDK then calls
 * onResp, which posts the response's errCode as an EventPayWXRsp on the default EventDispatcher
 * and closes the screen.
 */
package com.quavavel.android.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.quavavel.android.bean.EventPayWXRsp;
import com.quavavel.android.utils.pay.WeiXinPay;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import lib.event.bus.EventDispatcher;

/**
 * 微信支付结果: WeChat starts this screen with the result, which goes on the app's bus as EventPayWXRsp.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WeiXinPay.appId).handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		EventDispatcher.getDefault().post(new EventPayWXRsp(resp.errCode));
		// Finishes right away, so the screen only relays the result.
		finish();
	}
}
