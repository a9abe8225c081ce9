/*
 * Lets a user send a contact address to book a visit, after first checking with the server whether
 * a booking already exists. initData reads the host activity's intentId, builds one NetConnection
 * whose success callback branches on netStatus, and then requests the booking status. If the reply
 * shows an active booking, a dialog opens; otherwise initLocation runs. submitData checks the form
 * and sends it, and intentId (76 or 77) then decides whether the detail screen opens or a
 * follow-up dialog appears. A single callback serves both requests, so netStatus must be set
 * before each mNet.start call.
 */
package com.quavavel.android.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.c_2;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseFragment;
import com.quavavel.android.bean.ShoppingCartBean;
import com.quavavel.android.citytest.ChooseAreaActivity;
import com.quavavel.android.net.Net;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.NewCustomDetailActivity;
import com.quavavel.android.ui.fragment.CustomizeFragmentActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.Expression;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约量体
 */
public class AppointMeasureFragment extends BaseFragment implements
		OnClickListener, c_2 {
	private ImageView iv_left;
	private TextView tv_title;
	private Button btn_confirm;
	private EditText et_name, et_mobile, et_detail, et_post_code;
	private TextView et_area;
	private CheckBox set_default;
	private View layout_address;
	/**
	 * Sent as is_default, but submitData overwrites it from the checkbox before every send
	 * (checked gives 1, unchecked gives 0).
	 */
	private int is_default = 1;
	private String name, mobile, area, detail, post_code;
	private String uid = "";
	private Context mContext;
	private String sidStr = "";
	/**
	 * Read from the host activity's intent and 0 if absent; only 76 and 77 lead to a branch after
	 * a submit or in the waiting dialog.
	 */
	private int intentId = 0;
	/**
	 * Tags stored in netStatus so the shared success callback can tell a status reply (1) from a
	 * submit reply (2).
	 */
	private final int NET_GET_STATUS = 1;
	private final int NET_SUBMIB = 2;
	/**
	 * 表示错做的标志位
	 */
	private int netStatus;
	private NetConnection mNet;
	private List<ShoppingCartBean> shopList;
	View view, view2;
	/**
	 * Kept so the reAppoint button can dismiss the status dialog; it is assigned only when that
	 * dialog is shown.
	 */
	Dialog dialog;
	View backHome, nowCustom;
	View reAppoint,waitMeasure;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the views are looked up later in initViews.
		View v = inflater.inflate(R.layout.activity_appoint_measure, null);
		return v;
	}

	@Override
	public void initViews(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_mobile = (EditText) view.findViewById(R.id.et_mobile);
		et_area = (TextView) view.findViewById(R.id.et_area);
		et_detail = (EditText) view.findViewById(R.id.et_detail);
		et_post_code = (EditText) view.findViewById(R.id.et_post_code);
		layout_address = view.findViewById(R.id.layout_address);
		set_default = (CheckBox) view.findViewById(R.id.set_default);
	}

	@Override
	public void initData() {
		mContext = getActivity();
		uid = ApplicationUtil.sp.getString("uid", "");
		tv_title.setText("预约量体");
		iv_left.setVisibility(View.VISIBLE);
		// If the activity or its intent cannot be read, the exception is printed and intentId
		// stays 0.
		try {
			intentId = getActivity().getIntent().getIntExtra("intentId", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must be created before netGetStatus runs, because that call starts a request on mNet.
		mNet = new NetConnection(getActivity()) {

			@Override
			public void doNetSucced(JSONObject root) {
				switch (netStatus) {
				/**
				 * 判断是否已经有预约
				 */
				case NET_GET_STATUS:
					try {
						JSONObject data = root.getJSONObject("data");
						// optInt gives 0 for a missing key, so a reply lacking either field falls
						// to the else branch; both must be exactly 1 for the dialog to show.
						int ishave = data.optInt("ishave");
						int state = data.optInt("state");
						if (ishave == 1 && state == 1) {
							// Both dialog buttons report to this fragment's onClick, which handles
							// them by id.
							view2 = LayoutInflater.from(mContext).inflate(
									R.layout.dialog_appoint2, null);
							reAppoint = view2.findViewById(R.id.reAppoint);
							waitMeasure = view2.findViewById(R.id.waitMeasure);
							reAppoint.setOnClickListener(AppointMeasureFragment.this);
							waitMeasure.setOnClickListener(AppointMeasureFragment.this);
							dialog=
								new AlertDialog.Builder(mContext)
								.setView(view2)
								.create();
							dialog.show();

						} else {
							initLocation();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case NET_SUBMIB:
					try {

						// getInt throws if msgcode is absent, and the catch below then ends
						// handling with nothing shown; a msgcode other than 1 is also passed over.
						if (root.getInt("msgcode") == 1) {
							// 76 opens the detail screen with id 0 and closes this activity; 77
							// shows a dialog with a choice to go home or start customizing.
							if (intentId == 76) {
								Intent intent = new Intent(mContext,
										NewCustomDetailActivity.class);
								intent.putExtra("id", 0);
								startActivity(intent);
								getActivity().finish();
							} else if (intentId == 77) {
								view=LayoutInflater.from(mContext).inflate(R.layout.dialog_appoint, null);
								backHome=view.findViewById(R.id.backHome);
								nowCustom=view.findViewById(R.id.nowCustom);
								backHome.setOnClickListener(AppointMeasureFragment.this);
								nowCustom.setOnClickListener(AppointMeasureFragment.this);
								new AlertDialog.Builder(mContext)
								.setView(view).create().show();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}

			@Override
			public void doNetFaild(String msg) {
				// msg + "" turns a null message into the text "null".
				T.showLong(mContext, msg + "");
			}

		};
		netGetStatus();
	}

	/**
	 * 这个就是获取当前预约状态
	 */
	private void netGetStatus() {
		// Set before start so the shared callback treats the reply as a status check.
		netStatus = NET_GET_STATUS;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		Gson fu = new Gson();
		// Gson turns the map into a one-key JSON object holding the uid read in initData, which is
		// empty if none was stored.
		String said = fu.toJson(map);
		mNet.start("169", said, true);
	}

	/**
	 * 定位
	 */
	public void initLocation() {

	}

	/**
	 * 添加监听
	 */
	@Override
	public void addListeners() {
		// Expects initViews to have run so these views are non-null; the dialog buttons get their
		// listeners when their dialogs are built.
		iv_left.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		layout_address.setOnClickListener(this);

	}

	/**
	 * 重写监听的点击方法
	 */
	@Override
	public void onClick(View v) {
		// Handles both the form's own views and the dialog buttons, since each of them registers
		// this fragment as its listener.
		switch (v.getId()) {
		case R.id.layout_address:
			Intent intent = new Intent();
			intent.setClass(getActivity(), ChooseAreaActivity.class);
			// Request code 123 is matched in onActivityResult, where the returned address fills
			// the area field.
			startActivityForResult(intent, 123);
			break;
		case R.id.btn_confirm:
		submitData();
			break;
		case R.id.backHome:
			getActivity().finish();
			break;
		case R.id.nowCustom:
			startActivity(new Intent(mContext, CustomizeFragmentActivity.class));
			getActivity().finish();
			break;
		case R.id.waitMeasure:
			if (intentId == 76) {
				// When getSizeState is false, the caller gets RESULT_OK with id 0 and this screen
				// closes; otherwise the detail screen opens directly.
				boolean size = AppUtil.getSizeState();
				if(!size){
					Intent intent2 = new Intent();
					intent2.putExtra("id", 0);
					getActivity().setResult(Activity.RESULT_OK, intent2);
					getActivity().finish();
				}else{
					Intent intent2 = new Intent(mContext,
							NewCustomDetailActivity.class);
					intent2.putExtra("id", 0);
					startActivity(intent2);
					getActivity().finish();
				}
			}
			// This is a separate if rather than an else: for 77 the screen just closes, and other
			// intentId values leave it open.
			if(intentId==77){
				getActivity().finish();
			}
			
			break;
		case R.id.reAppoint:
			// dialog is set only by the status reply, so this branch relies on that dialog having
			// been shown.
			dialog.dismiss();
			initLocation();
			break;
		case R.id.iv_left:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交语句
	 */
	private void submitData() {
		// Without a login, only the login screen opens and no field is checked.
		if (!AppUtil.isLogin()) {
			AppUtil.gotoLogin(getActivity());
		} else {

			name = et_name.getText().toString().trim();
			mobile = et_mobile.getText().toString().trim();
			area = et_area.getText().toString().trim();
			detail = et_detail.getText().toString().trim();
			post_code = et_post_code.getText().toString().trim();
			// The checks run in this order and stop at the first failure; for example, an empty
			// name is reported even when the mobile is also empty.
			if (TextUtils.isEmpty(name)) {
				T.showLong(mContext, "姓名不能为空！");
				return;
			}
			if (TextUtils.isEmpty(mobile)) {
				T.showLong(mContext, "手机号码不能为空！");
				return;
			}
			if (!Expression.isMobileNO(mobile)) {
				T.showLong(mContext, "手机号码格式错误！");
				return;
			}
			if (TextUtils.isEmpty(area)) {
				T.showLong(mContext, "省市区不能为空！");
				return;
			}
			if (TextUtils.isEmpty(detail)) {
				T.showLong(mContext, "详细地址不能为空！");
				return;
			}
			if (TextUtils.isEmpty(post_code)) {
				T.showLong(mContext, "邮编不能为空！");
				return;
			}
			// Length is counted after trimming, so "10001" and "1000011" are rejected, while any
			// six characters pass.
			if (post_code.length() != 6) {
				T.showLong(getActivity(), "邮编长度错误！");
				return;
			}
			if (set_default.isChecked()) {
				is_default = 1;
			} else {
				is_default = 0;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", uid);
			map.put("rec_people", name);
			map.put("mobile", mobile);
			map.put("address", area);
			map.put("detail_address", detail);
			map.put("post_code", post_code);
			map.put("is_default", is_default);
			Gson jsonHelper = new Gson();
			// Set before start so the reply is handled as a submit result.
			netStatus = NET_SUBMIB;
			mNet.start("155", jsonHelper.toJson(map).toString(), true);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply is used; cancelling the area picker leaves et_area unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case 123:
				String address = data.getStringExtra("address");
				et_area.setText(address);
				break;
			}
		}
	}

	/**
	 * 监听定位情况
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		try {
			// Without a network connection, a message is shown and the form is left as it is.
			if (Net.haveInternet(mContext)) {
				// The fields are filled only for a non-null location whose c() returns 0.
				if (amapLocation != null && amapLocation.c() == 0) {
					StringBuffer buffer = new StringBuffer();
				
					String province = amapLocation.h();
					String city = amapLocation.i();
					String district = amapLocation.j();
					String road = amapLocation.g();
					// Empty parts are skipped, and province and city each get a trailing space;
					// with an empty district, province P and city C give "P C ".
					if (!TextUtils.isEmpty(province)) {
						buffer.append(province).append(" ");
					}
					if (!TextUtils.isEmpty(city)) {
						buffer.append(city).append(" ");
					}
					if (!TextUtils.isEmpty(district)) {
						buffer.append(district);
					}
					
					et_area.setText(buffer.toString());
					// The road value replaces any detail text the user typed.
					et_detail.setText(road);
				}
			} else {
				Toast.makeText(mContext, "网络连接失败！", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
