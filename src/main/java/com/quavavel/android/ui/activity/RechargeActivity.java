/*
 * Shows the account balance with a list of entries and lets the user choose a whole-number top-up
 * amount, then hands the id the server returns to Pay. One NetConnection carries two requests:
 * net_flag is set just before each start call, and doNetSucced reads it to pick which response
 * shape to parse, so a reply is handled according to whichever request was started last. onResume
 * clears mList and reloads it, so the balance query runs every time the screen comes back.
 * initData needs the views found by initViews, and onResume needs the connection built in
 * initData.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.PointManageAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ManageBean;
import com.quavavel.android.gsonbean.Manage;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.T;
import com.quavavel.android.utils.pay.Pay;
import com.quavavel.android.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {

	/**
	 * Static handle to the live screen, set in initData and cleared in onDestroy, so
	 * RechargeSuccessActivity can finish it from outside.
	 */
	public static RechargeActivity instance = null;
	private Context mContext;
	private ImageView iv_left;
	private TextView tv_title;
	private EditText et_num;
	private Button btn_recharge;
	private MyListView listView;
	private List<ManageBean> mList;
	private PointManageAdapter mAdapter;
	private NetConnection net;
	/**
	 * Tags stored in net_flag before a request so doNetSucced knows which response to expect.
	 */
	private final int REQUEST_QUERY_MONEY = 0x92;
	private final int REQUEST_RECHARGE = 0x8b;
	private View layout_explain;
	private TextView tv_yue;
	private ImageView iv_minus;
	private ImageView iv_add;
	private TextView tv_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
	}

	@Override
	protected void onDestroy() {
		// Clear the handle only if it still points here, since a newer instance may already have
		// replaced it in initData.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void initViews() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_minus = (ImageView) findViewById(R.id.iv_minus);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		tv_money = (TextView) findViewById(R.id.tv_money);
		et_num = (EditText) findViewById(R.id.et_num);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		listView = (MyListView) findViewById(R.id.listView);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		layout_explain = findViewById(R.id.layout_explain);
	}

	@Override
	public void initData() {
		instance = this;
		mContext = this;
		tv_title.setText("账户余额");
		iv_left.setVisibility(View.VISIBLE);

		mList = new ArrayList<ManageBean>();
		// The adapter holds mList itself, so rows change by editing that list in place and calling
		// notifyDataSetChanged.
		mAdapter = new PointManageAdapter(mContext, mList, 1);
		listView.setAdapter(mAdapter);
		// Puts the cursor after any preset text in the amount field.
		setCursorPosition(et_num);
		et_num.setSelection(et_num.length());
		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					// Balance reply: msgcode 1 means success; any other code is ignored without a
					// message.
					if (net_flag == REQUEST_QUERY_MONEY) {
						Manage manage = new Gson().fromJson(json.toString(),
								Manage.class);
						if (manage.getMsgcode() == 1) {
							List<ManageBean> list = manage.getData().getList();
							String allbin = manage.getData().getAllbin();
							// An empty allbin leaves the previous balance text as it was.
							if (!TextUtils.isEmpty(allbin)) {
								tv_yue.setText("￥" + allbin);
							}
							if (list != null) {
								// Rows are appended rather than replaced; the clear in onResume
								// keeps a reload from showing them twice.
								mList.addAll(list);
							}
							mAdapter.notifyDataSetChanged();
						}
					} else if (net_flag == REQUEST_RECHARGE) {
						// Recharge reply: the field is cleared and busid goes into both subject
						// strings, so busid 42 gives 充值-42. The amount comes from numStr, saved
						// when the button was pressed, not from the now-empty field.
						if (json.getInt("msgcode") == 1) {
							et_num.setText("");
							String busid = json.getJSONObject("data").getString(
									"busid");
							String subject = "充值-" + busid;
							new Pay(RechargeActivity.this).pay(subject,
									subject, numStr, busid, 2);
						}
					}
				} catch (Exception e) {
					// A missing key or bad JSON is only printed; the user sees nothing.
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String error) {
				// Concatenating with an empty string shows the text null rather than passing null
				// on.
				T.showLong(mContext, "" + error);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the append in doNetSucced so each resume shows exactly one copy of the rows.
		if (mList != null) {
			mList.clear();
		} else {
			mList = new ArrayList<ManageBean>();
		}
		loadData();
	}

	/**
	 * Moves the cursor to the end of the text; text that is not Spannable is left alone.
	 */
	private void setCursorPosition(EditText textView) {
		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * 获取数据的方法
	 */
	private void loadData() {
		Map<String, String> map = new HashMap<String, String>();
		// A missing uid in preferences is sent as an empty string, not left out.
		map.put("uid", ApplicationUtil.sp.getString("uid", ""));

		Gson gson = new Gson();
		// Must be set before start so the reply is routed to the balance branch.
		net_flag = REQUEST_QUERY_MONEY;
		net.start("146", gson.toJson(map), true);
	}

	/**
	 * Scratch values for the plus and minus buttons; numStr also carries the submitted amount
	 * through to the Pay call.
	 */
	private int num = 0;
	private String numStr = "";

	/**
	 * Which request the shared connection last started; 0 before any request.
	 */
	private int net_flag = 0;

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_minus.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		layout_explain.setOnClickListener(this);
		et_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This local numStr shadows the field, so typing alone never changes the amount
				// later passed to Pay.
				String numStr = s.toString().trim();
				if (TextUtils.isEmpty(numStr)) {
					tv_money.setText("￥0");
					return;
				}
				// Drops a leading zero: a lone 0 clears the field, and 05 is replaced by 5. Both
				// setText and clear run this watcher again on the new text.
				if (numStr.startsWith("0")) {
					if (numStr.length() == 1) {
						// Clearing re-enters the watcher with empty text, which shows ￥0.
						s.clear();
					} else {
						et_num.setText(s.subSequence(1, s.length()));

						tv_money.setText("￥" + s.subSequence(1, s.length()));
						// Puts the cursor at the end of the shortened text, e.g. 05 gives position
						// 1.
						et_num.setSelection(s.length() - 1);
					}
				} else {
					tv_money.setText("￥" + numStr);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Minus never goes below 1: an empty field or 1 both show 1, while 5 becomes 4.
		case R.id.iv_minus:
			numStr = et_num.getText().toString().trim();
			if (numStr.length() == 0) {
				num = 1;
			} else {
				num = Integer.parseInt(numStr);
			}
			if (num == 1) {
				et_num.setText(String.valueOf(1));
				tv_money.setText("￥1");
			} else {
				et_num.setText(String.valueOf(num - 1));
				tv_money.setText("￥" + (num - 1));
			}
			setCursorPosition(et_num);
			break;
		// Plus treats an empty field as 1, so the first tap shows 2; 5 becomes 6.
		case R.id.iv_add:
			numStr = et_num.getText().toString().trim();
			if (numStr.length() == 0) {
				num = 1;
			} else {
				num = Integer.parseInt(numStr);
			}
			et_num.setText(String.valueOf(num + 1));
			tv_money.setText("￥" + (num + 1));
			setCursorPosition(et_num);
			break;
		case R.id.layout_explain:
			startActivity(new Intent(mContext, RechargeExplainActivity.class));
			break;
		case R.id.btn_recharge:
			// The untrimmed text is sent as num and kept in numStr for the Pay call made once the
			// reply arrives.
			String num = et_num.getText().toString();
			if (TextUtils.isEmpty(num)) {
				T.showLong(mContext, "请输入充值金额！");
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", ApplicationUtil.sp.getString("uid", ""));
				map.put("num", num);
				numStr = num;
				// Routes the reply to the recharge branch of doNetSucced.
				net_flag = REQUEST_RECHARGE;
				net.start("139", new Gson().toJson(map).toString(), true);
			}
			break;
		case R.id.iv_left:
			this.finish();
			break;
		default:
			break;
		}
	}
}
