/*
 * Runs a checkout screen that shows an order's total, fetches the user's balance, and lets the
 * user pay from the balance, from a selected external method, or from both. initData reads the
 * PayData extra and starts the balance request. The checkbox listener recomputes the amount still
 * due into price, and the radio group sets payType. onClick then chooses one of three paths: a
 * balance-only charge through YuePayNet; a split, where a successful balance charge of yue_price
 * triggers otherPay for the rest; or otherPay alone. For PAY_WX, GetWxPayData builds and signs a
 * PayReq from server fields, registers the activity on EventDispatcher and sends it, and onEvent
 * receives the EventPayWXRsp result.
 */
package com.quavavel.android.ui.activity.pay;

import lib.event.bus.EventDispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.EventPayWXRsp;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.PaySuccessActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.MD5;
import com.quavavel.android.utils.T;
import com.quavavel.android.utils.pay.Pay;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 支付收银台
 */
public class PayTypeActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView iv_left;
	private CheckBox mCheckBox;
	private RadioGroup mRadioGroup;
	private Button mBtnPay;
	private TextView mPayPrice;

	/**
	 * Method codes stored in payType. payType stays 0 until a radio button is checked, and 0
	 * matches none of these, so onClick treats it as no method chosen.
	 */
	private final int PAY_ALI = 1;
	private final int PAY_WX = 2;
	private final int PAY_YINLIAN = 3;

	private int payType = 0;

	/**
	 * total_price is the order total, yue_price is the balance from GetYueNet, and price is the
	 * part left for an external method. price equals total_price unless the checked balance box
	 * subtracts yue_price.
	 */
	private double total_price = 0.00;
	private double yue_price = 0.00;
	private double price = 0.00;
	/**
	 * Formats amounts with exactly two decimals, so 12.5 shows as 12.50.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	private PayData mPayData;// 订单信息

	private IWXAPI msgApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_type);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		// 标题初始化
		tv_title.setText("收银台");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCheckBox = (CheckBox) findViewById(R.id.pay_yue_checkBox);
		mRadioGroup = (RadioGroup) findViewById(R.id.pay_radioGroup);
		mBtnPay = (Button) findViewById(R.id.btn_pay);
		mPayPrice = (TextView) findViewById(R.id.pay_price);
	}

	@Override
	public void initData() {
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WX_APP_ID");
		// When the extra is missing, total_price stays 0 and onClick refuses to pay. This keeps
		// yuePay, otherPay and getWxPayData, which all read mPayData, from being reached.
		mPayData = (PayData) getIntent().getSerializableExtra("payData");
		if (null != mPayData) {
			total_price = mPayData.getPrice();
		} else {
			total_price = 0.00;
		}
		// price starts as the full total until the checkbox listener recomputes it.
		price = total_price;
		mPayPrice.setText("￥：" + df.format(total_price) + "元");

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppUtil.getUid());
		// The balance arrives asynchronously in GetYueNet, so until then yue_price is 0.
		new GetYueNet(this).start("187",
				new Gson().toJson(map), true);
	}

	@Override
	public void addListeners() {
		mBtnPay.setOnClickListener(this);
		// 添加CheckBox的监听器
		mCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Example: with a total of 100 and a balance of 30, price becomes 70 and
						// shows as ￥：70.00元. With a balance of 120, price becomes 0 and the label
						// switches to the balance-only text.
						if (isChecked) {
							if (yue_price >= total_price) {
								price = 0.00;
								mPayPrice.setText("仅用余额支付");
							} else {
								price = total_price - yue_price;
								mPayPrice.setText("￥：" + df.format(price) + "元");
							}
						} else {
							price = total_price;
							mPayPrice.setText("￥：" + df.format(price) + "元");
						}
					}
				});
		// 添加RadioGroup的监听器
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.pay_ali_radioButton:
							payType = PAY_ALI;
							break;
						case R.id.pay_wx_radioButton:
							payType = PAY_WX;
							break;
						case R.id.pay_yinlian_radioButton:
							payType = PAY_YINLIAN;
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// A zero total means there is no order or no price, and no request is sent.
		if (total_price == 0.00) {
			T.showShort(this, "支付价格有误");
		} else {
			// isChecked()选中，为true，没选中，为false
			if (!mCheckBox.isChecked()) {
				if (payType != PAY_ALI && payType != PAY_WX
						&& payType != PAY_YINLIAN) {
					// 三种其中无一选中
					T.showShort(this, "请选择余额以外的支付方式");
				} else {
					// 三种其选中一种
					otherPay();
				}
			} else {// 选中余额
				// With a zero balance the checkbox is effectively ignored: an external method is
				// required, and price already equals total_price.
				if (yue_price == 0.00) {// 余额为0
					if (payType != PAY_ALI && payType != PAY_WX
							&& payType != PAY_YINLIAN) {
						// 三种其中无一选中
						T.showShort(this, "请选择余额以外的支付方式");
					} else {
						// 三种其选中一种
						otherPay();
					}
				} else if (yue_price >= total_price) {// 余额大于总价
					// The balance covers the whole order, so the full total_price is charged and
					// YuePayNet goes straight to the success screen.
					isUseOtherPay = false;
					yuePay(total_price);
				} else {// 余额小于总价
					if (payType != PAY_ALI && payType != PAY_WX
							&& payType != PAY_YINLIAN) {
						T.showShort(this, "请选择余额以外的支付方式");
					} else {
						// Split payment: the balance is charged first for yue_price, and only if
						// that succeeds does YuePayNet call otherPay for the remaining price. For
						// example, with a total of 100 and a balance of 30, yuePay(30) runs and
						// then 70 goes through the external method.
						isUseOtherPay = true;
						yuePay(yue_price);
					}
				}
			}
		}
	}

	/**
	 * Set by onClick before each yuePay call and read in YuePayNet.doNetSucced to decide whether a
	 * second, external payment follows.
	 */
	boolean isUseOtherPay = false;

	/**
	 * 余额支付
	 */
	private void yuePay(double prices) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppUtil.getUid());
		// num is the amount to deduct from the balance, and fcode is the order id.
		map.put("num", prices);
		map.put("fcode", mPayData.getOrderId());
		new YuePayNet(this).start("197",
				new Gson().toJson(map), true);
	}

	// 其中方式支付
	private void otherPay() {
		// A payType that matches no case, such as 0, does nothing.
		switch (payType) {
		case PAY_ALI:
			Pay pay = new Pay(PayTypeActivity.this);
			// price is turned into a string by double concatenation, so 70 is sent as "70.0".
			pay.pay(mPayData.getName(), mPayData.getName(), price + "", // 不能为0
					mPayData.getOrderId(), 1);
			break;
		case PAY_WX:
			getWxPayData();
			break;
		case PAY_YINLIAN:

			break;
		}
	}

	// 微信支付需要的数据，服务器端
	class GetWxPayData extends NetConnection {
		public GetWxPayData(Context ctx) {
			super(ctx);
		}

		@Override
		public void doNetSucced(JSONObject jo) {
			// Only msgcode 1 with a data object goes on to build a request, and any other response
			// is dropped without a message.
			int msgCode = jo.optInt("msgcode");
			if (msgCode == 1) {
				JSONObject data = jo.optJSONObject("data");
				if (null != data) {
					String appid = data.optString("appid");
					String mch_id = data.optString("mch_id");
					String prepay_id = data.optString("prepay_id");
					String nonce_str = data.optString("nonce_str");
					String sign = data.optString("sign");
					PayReq request = new PayReq();
					request.appId = appid;
					request.partnerId = mch_id;
					request.prepayId = prepay_id;
					request.packageValue = "Sign=WXPay";
					request.nonceStr = nonce_str;
					// The timestamp is the number of whole seconds since the epoch, written as a
					// decimal string.
					request.timeStamp = System.currentTimeMillis() / 1000 + "";
					request.extData = "app data"; // optional
					// The parameters are added in alphabetical key order, and genAppSign joins
					// them in list order, so reordering these adds changes the signature.
					List<NameValuePair> signParams = new LinkedList<NameValuePair>();
					signParams.add(new BasicNameValuePair("appid",
							request.appId));
					signParams.add(new BasicNameValuePair("noncestr",
							request.nonceStr));
					signParams.add(new BasicNameValuePair("package",
							request.packageValue));
					signParams.add(new BasicNameValuePair("partnerid",
							request.partnerId));
					signParams.add(new BasicNameValuePair("prepayid",
							request.prepayId));
					signParams.add(new BasicNameValuePair("timestamp",
							request.timeStamp));
					request.sign = genAppSign(signParams);
					// 结果由 wxapi.WXPayEntryActivity 以 EventPayWXRsp 发回
					EventDispatcher.getDefault().unregister(PayTypeActivity.this);
					EventDispatcher.getDefault().register(PayTypeActivity.this);
					msgApi.sendReq(request);
				}
			}
		}

		@Override
		public void doNetFaild(String str) {
			T.showShort(PayTypeActivity.this, str + "");
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any registration left over if the screen closes before a WX result arrives.
		EventDispatcher.getDefault().unregister(this);
		super.onDestroy();
	}

	// 微信支付结果
	public void onEvent(EventPayWXRsp payRsp) {
		// Unregisters first so that one result is handled per sent request.
		EventDispatcher.getDefault().unregister(this);
		if (payRsp.errcode == 0) {
			startActivity(new Intent(this, PaySuccessActivity.class));
		} else {
			T.showShort(this, "支付失败");
		}
	}

	private void getWxPayData() {
		// 总参数
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderid", mPayData.getOrderId());
		// Converts the amount from yuan to fen, so 70.5 becomes 7050.0. It is still sent as a
		// double.
		map.put("total", price * 100);// 以分为单位
		map.put("body", mPayData.getName());
		new GetWxPayData(this).start("209",
				new Gson().toJson(map), true);
	}

	/**
	 * 生成签名
	 */
	private String genAppSign(List<NameValuePair> params) {
		// Builds name=value& pairs followed by key= and the API key, for example
		// appid=…&noncestr=…&…&timestamp=…&key=…. The string's bytes, in the platform default
		// charset, are hashed with MD5.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes());
		Log.e("mzf", appSign);
		return appSign;
	}

	// 获取余额
	class GetYueNet extends NetConnection {
		public GetYueNet(Context ctx) {
			super(ctx);
		}

		@Override
		public void doNetSucced(JSONObject jo) {
			int msgCode = jo.optInt("msgcode");
			if (msgCode == 1) {
				JSONObject data = jo.optJSONObject("data");
				// Stores the balance and shows it in the checkbox label.
				yue_price = data.optDouble("account");
				mCheckBox.setText("可用金额" + df.format(yue_price) + "元");
				if (mCheckBox.isChecked()) {
					// 余额返回前已勾选，重新计算应付金额
					mCheckBox.setChecked(false);
					// Toggling off and then on fires the listener twice, and the second call
					// recomputes price and the label with the new yue_price.
					mCheckBox.setChecked(true);
				}
			}
		}

		@Override
		public void doNetFaild(String str) {
			T.showShort(PayTypeActivity.this, str + "");
		}
	}

	// 余额支付结果
	class YuePayNet extends NetConnection {
		public YuePayNet(Context ctx) {
			super(ctx);
		}

		@Override
		public void doNetSucced(JSONObject jo) {
			// msgcode 1 means the deduction succeeded, and 97 shows an insufficient-balance
			// message. Any other code is ignored.
			int msgCode = jo.optInt("msgcode");
			if (msgCode == 1) {
				// In the split path, the remaining price goes to the external method only after
				// the balance deduction has succeeded.
				if (isUseOtherPay) {
					// 其他支付方式支付费用
					otherPay();
				} else {
					T.showShort(PayTypeActivity.this, "成功");
					startActivity(new Intent(PayTypeActivity.this,
							PaySuccessActivity.class));
				}
			} else if (msgCode == 97) {
				T.showShort(PayTypeActivity.this, "余额不足");
			}
		}

		@Override
		public void doNetFaild(String str) {
			T.showShort(PayTypeActivity.this, str + "");
		}
	}

}
