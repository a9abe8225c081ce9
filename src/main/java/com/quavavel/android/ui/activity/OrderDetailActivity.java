/*
 * Shows one order's details, fetched by its fcode, and lets the user act on the order according to
 * its state. initData reads the intent extras and builds a NetConnection whose success callback
 * branches on net_flag. Each request method sets net_flag before calling mNet.start, so the reply
 * is read as order details (0), a cancellation (1), a receipt confirmation (2) or a shipping
 * reminder (3). The details reply fills the text views, the goods list and items, and chooses
 * which action buttons show from the order state. onClick then reads fcode, orderId, price and
 * items to send requests or open other screens.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.OrderDetailAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.OrderDetailBean;
import com.quavavel.android.bean.OrderDetailListBean;
import com.quavavel.android.bean.OrderShirtBean;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.pay.PayData;
import com.quavavel.android.ui.activity.pay.PayTypeActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.DateUtil;
import com.quavavel.android.utils.L;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ordrState 1(待支付) 2(未发货) 3(已发货) 4(确认收货)
 */

public class OrderDetailActivity extends BaseActivity {

	private Context mContext;
	private TextView mTvStatus, mTvCost, mTurnOverData, mTvCost2,
			mTvExpressCost2, mReceiverName, mReceiverMobile, mReceiverAddress,
			mOrderNum, mCreateDate, mPayData, mSendDate, mExpressNum;
	private MyListView mListView;
	private Button mContactButton, mCancelButton, mPayButton, mRemindButton,
			mCommentButton, mRouterButton, mConfirmButton, mCustomizeButton;
	/**
	 * fcode comes from the "fid" extra and goes into every request; orderId and price stay ""
	 * until a details reply sets them, and the pay button reads both.
	 */
	private String fcode = "", orderId = "", price = "";
	private NetConnection mNet;
	/**
	 * Selects how doNetSucced reads the next reply: 0 details, 1 cancel, 2 confirm receipt, 3
	 * remind. One shared flag means only the latest request's reply type is remembered.
	 */
	private int net_flag = 0;
	/**
	 * Holds the goods of the last details reply, in the same order as the adapter's rows.
	 */
	private ArrayList<OrderDetailListBean> items;
	private String uid = "";
	private ImageView iv_arrow, position;
	private LinearLayout mExpressLayout;
	/**
	 * Taken from the "isCustom" extra; 1 and 2 pick both the cancel button's label and which
	 * cancel request is sent, and any other value leaves the button with no action.
	 */
	private int isCustom = 0;
	/**
	 * Passed through unchanged to the logistics and comment screens.
	 */
	private ArrayList<OrderShirtBean> shirtBeanList;

	private String sidInfo = "";
	/**
	 * Always prints two decimals, e.g. 99.5 becomes "99.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
	}

	@Override
	public void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText("订单详情");
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvStatus = (TextView) findViewById(R.id.order_detail_status);
		mTvCost = (TextView) findViewById(R.id.order_detail_cost);
		mTurnOverData = (TextView) findViewById(R.id.order_detail_turnover_date);
		mTvCost2 = (TextView) findViewById(R.id.order_detail_cost2);
		mTvExpressCost2 = (TextView) findViewById(R.id.order_detail_express_cost2);
		mReceiverName = (TextView) findViewById(R.id.tv_name);
		mReceiverMobile = (TextView) findViewById(R.id.tv_phone);
		mReceiverAddress = (TextView) findViewById(R.id.tv_detail_address);
		mOrderNum = (TextView) findViewById(R.id.order_detail_num);
		mCreateDate = (TextView) findViewById(R.id.order_detail_create_date);
		mPayData = (TextView) findViewById(R.id.order_detail_pay_date);
		mSendDate = (TextView) findViewById(R.id.order_detail_send_date);
		mExpressNum = (TextView) findViewById(R.id.order_detail_express_num);
		mListView = (MyListView) findViewById(R.id.order_detail_listView);
		mListView.haveTouch = true;
		mContactButton = (Button) findViewById(R.id.order_detail_contact_button);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		iv_arrow.setVisibility(View.INVISIBLE);
		position = (ImageView) findViewById(R.id.position);
		mCancelButton = (Button) findViewById(R.id.order_detail_cancel_button);
		mPayButton = (Button) findViewById(R.id.order_detail_pay_button);
		mRemindButton = (Button) findViewById(R.id.order_detail_remind_button);
		mCommentButton = (Button) findViewById(R.id.order_detail_comment_button);
		mRouterButton = (Button) findViewById(R.id.order_detail_router_button);
		mConfirmButton = (Button) findViewById(R.id.order_detail_confirm_button);
		mCustomizeButton = (Button) findViewById(R.id.order_detail_customize_button);
		mExpressLayout = (LinearLayout) findViewById(R.id.order_detail_express_info);
	}

	@Override
	public void initData() {
		mContext = this;

		// Falls back to "" when no uid is stored; only the cancel-order and confirm-receipt
		// requests send it.
		uid = ApplicationUtil.sp.getString("uid", "");
		items = new ArrayList<OrderDetailListBean>();
		try {
			fcode = getIntent().getStringExtra("fid");
			isCustom = getIntent().getIntExtra("isCustom", 0);
			if (isCustom == 1) {
				mCancelButton.setText("取消订单");
			} else if (isCustom == 2) {
				mCancelButton.setText("取消定制");
			}

			shirtBeanList = new ArrayList<OrderShirtBean>();
			// The empty list is only a placeholder and is replaced by whatever the "shirtBeanList"
			// extra holds.
			shirtBeanList = (ArrayList<OrderShirtBean>) getIntent()
					.getSerializableExtra("shirtBeanList");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both callbacks end by setting net_flag back to 0, which lets onResume refetch again.
		mNet = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject result) {
				try {
					if (net_flag == 0) {// 获取订单详情
						// The "data" object is mapped field by field onto OrderDetailBean by Gson.
						JSONObject jsonObject = result.getJSONObject("data");
						Gson gson = new Gson();
						OrderDetailBean orderDetailBean = gson.fromJson(
								jsonObject.toString(), OrderDetailBean.class);

						StringBuffer sb = new StringBuffer();
						for (OrderDetailListBean bean : orderDetailBean
								.getGoods_list()) {
							sb.append(bean.getSid()).append("abc");
						}
						// Cuts off the trailing separator; sids 7 and 9 build "7abc9abc", which
						// becomes "7abc9".
						sidInfo = sb.substring(0, sb.lastIndexOf("abc"));
						// commit writes the joined sids to shared preferences under "sidInfo"
						// before the screen is filled.
						ApplicationUtil.editor
								.putString("sidInfo", sidInfo).commit();
						// The server sends seconds; the long literal keeps the product in long, so
						// 1500000000 becomes 1500000000000 milliseconds without int overflow.
						long create_date = orderDetailBean.getCreate_date() * 1000l;
						long pay_date = orderDetailBean.getPay_date() * 1000l;
						// Stays 0 when there is no postinfo, and states 3 and 4 still format that
						// 0 as the ship time.
						long express_date = 0l;

						// No postinfo hides the whole shipping block; postinfo with an empty code
						// shows the waiting text instead of a tracking number.
						if (orderDetailBean.getPostinfo() != null) {
							express_date = orderDetailBean.getPostinfo().getCreate_date() * 1000l;
							if (TextUtils.isEmpty(orderDetailBean.getPostinfo().getCode()))
								mExpressNum.setText("等待卖家发货");
							else
								mExpressNum.setText("运单号："
										+ orderDetailBean.getPostinfo().getCode());
						} else {
							mExpressLayout.setVisibility(View.GONE);
						}
						mCreateDate.setVisibility(View.VISIBLE);
						mCreateDate.setText("创建时间："
								+ DateUtil.getCurrentTime2(create_date));

						// Each state from 1 to 4 sets every action button explicitly; any other
						// value leaves the status text and buttons as the layout or the previous
						// reply left them.
						int ordrState = orderDetailBean.getState();
						if (ordrState == 1) {
							mTvStatus.setText("待付款");
							mCancelButton.setVisibility(View.VISIBLE);
							mPayButton.setVisibility(View.VISIBLE);
							mRemindButton.setVisibility(View.GONE);
							mCustomizeButton.setVisibility(View.GONE);
							mRouterButton.setVisibility(View.GONE);
							mConfirmButton.setVisibility(View.GONE);
							mCommentButton.setVisibility(View.GONE);
						} else if (ordrState == 2) {
							mTvStatus.setText("待发货");
							mCancelButton.setVisibility(View.GONE);
							mPayButton.setVisibility(View.GONE);
							mRemindButton.setVisibility(View.VISIBLE);
							mCustomizeButton.setVisibility(View.VISIBLE);
							mRouterButton.setVisibility(View.GONE);
							mConfirmButton.setVisibility(View.GONE);
							mCommentButton.setVisibility(View.GONE);
							mPayData.setVisibility(View.VISIBLE);
							mPayData.setText("付款时间："
									+ DateUtil.getCurrentTime2(pay_date));
						} else if (ordrState == 3) {
							mTvStatus.setText("卖家已发货");
							mCancelButton.setVisibility(View.GONE);
							mPayButton.setVisibility(View.GONE);
							mRemindButton.setVisibility(View.GONE);
							mCustomizeButton.setVisibility(View.GONE);
							mRouterButton.setVisibility(View.VISIBLE);
							mConfirmButton.setVisibility(View.VISIBLE);
							mCommentButton.setVisibility(View.GONE);
							mPayData.setVisibility(View.VISIBLE);
							mPayData.setText("付款时间："
									+ DateUtil.getCurrentTime2(pay_date));
							mSendDate.setVisibility(View.VISIBLE);
							mSendDate.setText("发货时间："
									+ DateUtil.getCurrentTime2(express_date));
						} else if (ordrState == 4) {
							mTvStatus.setText("买家已收货");
							mCancelButton.setVisibility(View.GONE);
							mPayButton.setVisibility(View.GONE);
							mRemindButton.setVisibility(View.GONE);
							mCustomizeButton.setVisibility(View.GONE);
							mRouterButton.setVisibility(View.GONE);
							mConfirmButton.setVisibility(View.GONE);
							mCommentButton.setVisibility(View.VISIBLE);
							mPayData.setVisibility(View.VISIBLE);
							mPayData.setText("付款时间："
									+ DateUtil.getCurrentTime2(pay_date));
							mSendDate.setVisibility(View.VISIBLE);
							mSendDate.setText("发货时间："
									+ DateUtil.getCurrentTime2(express_date));
						}

						// Both amounts arrive as strings; move_price "10" and price "89.5" give a
						// shown total of "99.50".
						double nM = Double.parseDouble(orderDetailBean
								.getMove_price());
						double p = Double.parseDouble(orderDetailBean
								.getPrice());
						mTvCost.setText("订单金额：（含运费）￥" + df.format(nM + p));
						mTurnOverData.setText("下单时间："
								+ DateUtil.getCurrentTime2(create_date));
						mTvCost2.setText("￥" + df.format(nM + p));
						mTvExpressCost2.setText("￥"
								+ orderDetailBean.getMove_price());
						mReceiverName.setText(orderDetailBean.getRec_people());
						mReceiverMobile.setText(orderDetailBean.getPhone());
						mReceiverAddress.setText("收货地址："
								+ orderDetailBean.getAddress()
								+ orderDetailBean.getDetails());

						mOrderNum.setText("订单号：" + orderDetailBean.getFcode());
						orderId = orderDetailBean.getFcode();
						// Stored unformatted, so the same example gives "99.5"; the pay button
						// parses it back to a double.
						price = String.valueOf(nM + p);
						// The adapter and items both take goods_list, so a row's position indexes
						// items directly.
						OrderDetailAdapter adapter = new OrderDetailAdapter(
								orderDetailBean.getGoods_list(),
								OrderDetailActivity.this);
						mListView.setAdapter(adapter);
						// onItemClick and the pay button both read from this list; every reply
						// refills it.
						items.clear();
						items.addAll(orderDetailBean.getGoods_list());

					} else if (net_flag == 1) {
						// Success is msgcode 1; any other code is ignored without a message and
						// the screen stays open.
						if (result.getInt("msgcode") == 1) {
							finish();
						}
					} else if (net_flag == 2) {
						if (result.getInt("msgcode") == 1) {
							T.showLong(OrderDetailActivity.this,
									"确认成功");
							// After a successful confirmation the comment screen replaces this
							// one, carrying the shirt list it was given.
							Intent intent = new Intent(OrderDetailActivity.this,
									CommentOrderActivity.class);
							intent.putExtra("shirtBeanList", shirtBeanList);
							startActivity(intent);
							finish();
						}
					} else if (net_flag == 3) {// 提醒发货
						if (result.getInt("msgcode") == 1) {
							T.showLong(OrderDetailActivity.this,
									"提醒成功");
						}
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
				// The request has been answered, so later replies are order details again.
				net_flag = 0;
			}

			@Override
			public void doNetFaild(String error) {
				// Concatenating with "" shows "null" rather than failing when error is null.
				T.showLong(mContext, "" + error);
				net_flag = 0;
			}
		};
		netGetOrderInfo();
	}

	private void netGetOrderInfo() {
		// 需要传递的数据
		net_flag = 0;
		Map<String, String> date = new HashMap<String, String>();
		date.put("fcode", fcode);
		Gson gson = new Gson();
		// Sends request code "125" with a body such as {"fcode":"A100"}.
		mNet.start("125", gson.toJson(date), true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching again on resume makes the status and buttons reflect changes made on
		// other screens, such as paying. It waits while another request is still unanswered.
		if (net_flag == 0) {
			netGetOrderInfo();
		}
	}

	@Override
	public void addListeners() {
		mContactButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mPayButton.setOnClickListener(this);
		mRemindButton.setOnClickListener(this);
		mCommentButton.setOnClickListener(this);
		mRouterButton.setOnClickListener(this);
		mConfirmButton.setOnClickListener(this);
		mCustomizeButton.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// items is refilled on every details reply, so positions match the rows the
				// adapter last showed.
				String sid = items.get(position).getSid();
				try {
					// The sid reaches the next screen through AppUtil; the intent itself carries
					// no extras.
					AppUtil.saveSizeState(false);
					AppUtil.saveSid(sid);
					Intent intent = new Intent(mContext,
							NewCustomDetailActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_detail_contact_button:// 联系客服
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:000-0000000"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.order_detail_cancel_button:// 取消订单
			try {
				// Mirrors the label chosen in initData: 1 cancels the order, 2 cancels the
				// customization.
				if (isCustom == 1) {
					cancelOrder(fcode);// 取消订单
				} else if (isCustom == 2) {

					cancelCustom(fcode);// "取消定制"
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.order_detail_pay_button:
			// 立即支付
			StringBuffer sb = new StringBuffer();
			String name = "";
			for (int i = 0; i < items.size(); i++) {
				sb.append(items.get(i).getSid()).append("def");
				name += items.get(i).getIntroduce()+",";
			}
			String sid = sb.substring(0, sb.lastIndexOf("def"));
			AppUtil.saveSid(sid);
			PayData data = new PayData();
			data.setName(name);
			data.setOrderId(orderId);
			// The payment receives the total with move_price that is shown on screen.
			data.setPrice(Double.parseDouble(price));
			Intent intent2 = new Intent(mContext, PayTypeActivity.class);
			intent2.putExtra("payData", data);
			startActivity(intent2);
			break;
		case R.id.order_detail_customize_button:
			Intent intent3 = new Intent(mContext,
					CustomizeProgressActivity.class);
			// The progress screen receives the order code under the same "fid" key this screen was
			// opened with.
			intent3.putExtra("fid", fcode);
			startActivity(intent3);
			break;
		case R.id.order_detail_remind_button:
			// The reply only shows a toast on success; the buttons are not refreshed.
			remindSendGoods(fcode);
			break;
		case R.id.order_detail_router_button:
			// Passes both the order code and the shirt list received from the caller.
			Intent intent1 = new Intent(mContext, WatchLogisticsActivity.class);
			intent1.putExtra("fid", fcode);
			intent1.putExtra("shirtBeanList",shirtBeanList);
			startActivity(intent1);
			break;
		case R.id.order_detail_confirm_button:
			// On success the reply handler opens the comment screen and closes this one.
			confirmReceiveGoods(fcode);// 买家确认收货
			break;
		case R.id.order_detail_comment_button:
			// 评价
			try {
				Intent intent5 = new Intent(mContext, CommentOrderActivity.class);
				intent5.putExtra("shirtBeanList", shirtBeanList);
				startActivity(intent5);
			} catch (Exception e) {
				L.e("订单详情--->评价订单==出异常");
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 取消订单
	 * 
	 * @param fcode
	 */
	public void cancelOrder(String fcode) {
		// The flag must be set before start so the reply is handled as a cancellation, which
		// closes the screen on success; this request also sends uid.
		net_flag = 1;
		// 需要传递的数据
		Map<String, String> date = new HashMap<String, String>();
		date.put("fcode", fcode);
		date.put("uid", uid);
		Gson gson = new Gson();
		mNet.start("119", gson.toJson(date), true);
	}

	/**
	 * 取消定制
	 * 
	 * @param fcode
	 */
	public void cancelCustom(String fcode) {
		// Shares flag 1 with cancelOrder, so both get the same success handling, but this uses
		// request "142" and sends no uid.
		net_flag = 1;
		// 需要传递的数据
		Map<String, String> date = new HashMap<String, String>();
		date.put("fcode", fcode);
		Gson gson = new Gson();
		mNet.start("142", gson.toJson(date), true);
	}

	/**
	 * 买家确认收货
	 * 
	 * @param fcode
	 */
	public void confirmReceiveGoods(String fcode) {
		// Flag 2 makes a successful reply open the comment screen and then finish this one.
		net_flag = 2;
		// 需要传递的数据
		Map<String, String> date = new HashMap<String, String>();
		date.put("fcode", fcode);
		date.put("uid", uid);
		Gson gson = new Gson();
		mNet.start("136", gson.toJson(date),
				true);
	}

	/**
	 * 提醒发货
	 * 
	 * @param fcode
	 */
	public void remindSendGoods(String fcode) {
		// Flag 3 makes a successful reply only show a reminder toast.
		net_flag = 3;
		// 需要传递的数据
		Map<String, String> date = new HashMap<String, String>();
		date.put("fcode", fcode);
		Gson gson = new Gson();
		mNet.start("145", gson.toJson(date), true);
	}

}
