/*
 * Exposes native operations to the web page: key/value storage through UserSession, toasts,
 * navigation and map requests posted as events on EventDispatcher, sharing through SharePanel, and
 * payment. goPayPage builds a server URL from the order, starts payment with Pay or WeiXinPay
 * depending on leixing, and on success checkIsShowBeComeVip fetches that URL and reports the
 * outcome to the page. Every report goes through callJavaScript, which needs setWebView to have
 * been called first. isFirstLoad is public and is meant to be changed from outside.
 */
package com.quavavel.android.web;

import lib.event.bus.EventDispatcher;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.gl.android.share.SharePanel;
import com.gl.android.utils.ToastUtil;
import com.gl.android.utils.UserSession;
import com.gl.android.web.JavaScriptBridge;
import com.quavavel.android.R;
import com.quavavel.android.bean.EventPayWXRsp;
import com.quavavel.android.bean.GoIndex;
import com.quavavel.android.bean.GoYuyue;
import com.quavavel.android.bean.ShowMap;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.pay.Pay;
import com.quavavel.android.utils.pay.WeiXinPay;

import org.net.http.client.HttpUtil;
import org.net.http.client.ResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class MZJSBridge implements JavaScriptBridge {
	private String TAG = "MZJSBridge";

	private WebView mWebView;
	/**
	 * Read only by showDialog; while true, one fixed message is suppressed.
	 */
	public boolean isFirstLoad = true;
	private Activity activity;

	public MZJSBridge(Activity activity) {
		this.activity = activity;
	}

	@Override
	public String getName() {
		return "jsCall";
	}

	@Override
	public void setWebView(WebView view) {
		this.mWebView = view;
	}

	private void showTip(String tip) {
		ToastUtil.show(tip);
	}

	@JavascriptInterface
	public void closePage() {

	}
	@JavascriptInterface
	public void putString(String key, String value) {
		Log.d(TAG, "putString:" + key + ":" + value);
		// The empty middle argument matches the default that getString passes to UserSession.get,
		// so a value written here is read back there under the same key.
		UserSession.put(key, "", value);

	}

	@JavascriptInterface
	public String getString(String key) {

		return UserSession.get(key, "");

	}

	@JavascriptInterface
	public void removeData(String key) {
		Log.d(TAG, "removeData:" + key);
		// Removal writes an empty value through the same put call instead of deleting the key.
		UserSession.put(key, "", "");
	}

	@JavascriptInterface
	public void showDialog(String message) {
		Log.w(TAG, "showDialog:" + message);
		// Only that exact message, and only while isFirstLoad is true, is dropped; every other
		// message is shown with the prefix.
		if (isFirstLoad && "亲你还没有添加哦，赶紧去选购吧".equals(message)) {
			return;
		}
		showTip("提示:" + message);
	}

	@JavascriptInterface
	public void yuyue(long orderNumber) {
		Log.d(TAG, "yuyue:" + orderNumber);
		// The numeric order is turned into a String before posting, so a page value of 42 arrives
		// in GoYuyue as "42".
		EventDispatcher.getDefault().post(new GoYuyue(orderNumber + ""));

	}

	/**
	 * Holds the four arguments of the most recent goPayPage call.
	 */
	public class PayInfo {
		public String orderNumber;
		public String amount;
		public String gooodsType;
		public String leixing;

		PayInfo(String orderNumber, String amount, String gooodsType,
				String leixing) {
			this.orderNumber = orderNumber;
			this.amount = amount;
			this.gooodsType = gooodsType;
			this.leixing = leixing;
		}
	}

	private PayInfo lastPayInfo;

	@JavascriptInterface
	public void goPayPage(String orderNumber, String amount,
			String gooodsType, String leixing) {

		lastPayInfo = new PayInfo(orderNumber, amount, gooodsType, leixing);
		if (lastPayInfo != null) {
			// "card" selects code 103 and "chongzhi" code 112, both on Made/Virtual; any other
			// type uses Made/Order with code 301. For example, type "card", order "A1" and uid "u"
			// give host + Made/Virtual?code=103&param={"order_number":"A1","uid":"u"}.
			if ("card".equals(lastPayInfo.gooodsType)
					|| "chongzhi".equals(lastPayInfo.gooodsType)) {
				String purpose = "card".equals(lastPayInfo.gooodsType) ? "103"
						: "112";
				// Set only in this branch, so an order of another type keeps the value from the
				// previous call.
				ischongzhi = "chongzhi".equals(lastPayInfo.gooodsType);
				url = String
						.format("%sMade/Virtual?code=%s&param={\"order_number\":\"%s\",\"uid\":\"%s\"}",
								ApplicationUtil.getHost(), purpose,
								lastPayInfo.orderNumber, getString("uid"));
			} else {
				url = String
						.format("%sMade/Order?code=301&param={\"order_number\":\"%s\",\"uid\":\"%s\"}",
								ApplicationUtil.getHost(),
								lastPayInfo.orderNumber, getString("uid"));
			}
			Log.i(TAG, "payinfourl " + url);
			// The callbacks capture this final copy because the url field is replaced by the next
			// goPayPage call, possibly before payment finishes.
			final String payUrl = url;
			String notifyurl = ApplicationUtil.getHost();
			// "0" pays through Pay and "1" through WeiXinPay; any other leixing builds the URL but
			// starts no payment.
			if ("0".equals(leixing)) {
				new Pay(activity).pay("商品", "-", amount, orderNumber, 1,
						notifyurl, new ResponseHandler() {
							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								Log.d(TAG, "pay success " + result);
								checkIsShowBeComeVip(ischongzhi, payUrl);
							}

							@Override
							public void onFailure(Throwable e, int errorNo,
									String strMsg) {
								Log.d(TAG, "pay onFailure " + errorNo + strMsg);
								callJavaScript("payFail()");
							}
						});
			} else if ("1".equals(leixing)) {
				Log.d(TAG, "pay by weixin ");
				ResponseHandler handler = new ResponseHandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						Log.d(TAG, "pay success " + result);
						checkIsShowBeComeVip(ischongzhi, payUrl);
						EventDispatcher.getDefault().unregister(this);
					}

					// Receives the WeChat result event: errcode 0 is routed to onSuccess, anything
					// else to onFailure, and both of those unregister the handler.
					public void onEvent(EventPayWXRsp payRsp) {
						if (payRsp.errcode == 0) {
							onSuccess("");
						} else {
							onFailure(new Throwable(), payRsp.errcode, "");
						}
					}

					@Override
					public void onFailure(Throwable e, int errorNo,
							String strMsg) {
						Log.d(TAG, "pay onFailure " + errorNo + strMsg);
						callJavaScript("payFail()");
						EventDispatcher.getDefault().unregister(this);
					}
				};
				// Registration comes before the payment starts so the result event has a receiver.
				EventDispatcher.getDefault().register(handler);
				new WeiXinPay().pay(activity, "商品", "-", amount, orderNumber,
						1, notifyurl, handler);
			}
		}

	}

	boolean ischongzhi = false;
	String url = "";

	/**
	 * Fetches the order URL after a payment. An integer status of 6 adds a membership toast, and
	 * any integer status reports paySuccessful(). If status is not an integer, it is read again as
	 * a boolean: true reports paySuccessful(), false reports payFail(), and unreadable JSON
	 * reports payFail(). isChongzhi only changes the log text.
	 */
	protected void checkIsShowBeComeVip(final boolean isChongzhi,
			final String url) {
		HttpUtil.get(url, new ResponseHandler() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Log.i("checkIsShowBeComeVip", " http rsp: " + result);
				if (isChongzhi) {
					Log.i("checkIsShowBeComeVip", " do http:" + url);
				} else {
					Log.i("checkIsShowBeComeVip", "NOT a chongzhi");
				}
				try {
					JSONObject j = new JSONObject(result);
					if (j.getInt("status") == 6) {
						ToastUtil.show("恭喜您已经成为会员");
					}
					callJavaScript("paySuccessful()");

				} catch (JSONException e1) {
					e1.printStackTrace();
					// 根据失败 or 成功 去做 pay-fail pay-successful 事件
					try {
						JSONObject j = new JSONObject(result);
						if (j.getBoolean("status")) {
							callJavaScript("paySuccessful()");
						} else {
							callJavaScript("payFail()");
						}

					} catch (JSONException e) {
						e.printStackTrace();
						callJavaScript("payFail()");
					}
				}
			}
		});
	}

	/**
	 * Called by the page, including through callJavaScript("paySuccessful()"), to show a success
	 * toast.
	 */
	@JavascriptInterface
	public void paySuccessful() {
		showTip("支付成功");
	}

	@JavascriptInterface
	public void payFail() {

	}

	@JavascriptInterface
	public void shopMap(String name, String lat, String lng) {
		EventDispatcher.getDefault().post(new ShowMap(name, lat, lng));
	}

	@JavascriptInterface
	public void shareProduct(String url, String url2, final String title) {
		// The title is passed twice, and neither outcome is reported back to the page.
		SharePanel.getInstance(activity).share(url, url2, title, title,
				R.drawable.logo, new SharePanel.ShareCallback() {

					@Override
					public void onSuccess(int targetPlatform,
							SharePanel shareWindow) {

					}

					@Override
					public void onFail(int errcode, String errMsg,
							SharePanel window) {

					}
				});
	}

	/**
	 * 分享成功call
	 * 
	 * @param url
	 */
	@JavascriptInterface
	public void shareCard(String url) {
		// 直接分享成功
		callJavaScript("shareSuccess()");
	}

	@JavascriptInterface
	public void goIndex() {
		EventDispatcher.getDefault().post(new GoIndex());
	}

	public void sendShareAddress(String url) {
		// Not exposed to JavaScript; a share failure shows the error text and calls shareFailed()
		// in the page, while success is only logged.
		SharePanel.getInstance(activity).share(url, "", "赠送卡片", "卡片",
				R.drawable.logo, new SharePanel.ShareCallback() {

					@Override
					public void onSuccess(int targetPlatform,
							SharePanel shareWindow) {
						Log.d(TAG, "success , share to" + targetPlatform);
					}

					@Override
					public void onFail(int errcode, String errMsg,
							SharePanel window) {
						showTip(errMsg + "");
						callJavaScript("shareFailed()");
					}
				});
	}

	public void share() {

	}

	/**
	 * The argument must be a complete JavaScript expression such as "payFail()", because it is
	 * appended after "javascript:". The call is posted to the main looper because WebView must be
	 * used on the UI thread, and this method is called from bridge methods and network callbacks.
	 */
	public void callJavaScript(final String funName) {
		Log.d(TAG, "callJavaScript: " + funName);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:" + funName);
			}
		});
	}
}
