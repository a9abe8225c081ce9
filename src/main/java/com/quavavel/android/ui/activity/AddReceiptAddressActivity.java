/*
 * Collects a new delivery address, checks it field by field, and posts it to the server as JSON.
 * The screen closes once the server answers with msgcode 1. The province/city/district text comes
 * back from ChooseAreaActivity through onActivityResult under request code 111. initData reads the
 * user id from preferences and builds the single NetConnection that every save tap reuses, so
 * initData must run before any save.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.citytest.ChooseAreaActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.Expression;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建收货地址页面
 */
public class AddReceiptAddressActivity extends BaseActivity {

	private ImageView iv_left;
	private TextView tv_title, tv_provice;
	private Button btn_save;
	private View layout_address;
	private Context mContext;
	private EditText et_person, et_phone, et_detail_address, et_post_code;
	private CheckBox set_default;
	/**
	 * These are refilled from the inputs on each save tap. The empty defaults are never sent,
	 * because validation requires every one of these fields.
	 */
	private String person = "", phone = "", provice = "", detail_address = "", post_code = "";
	private int is_default = 0;
	private String uid = "";
	private NetConnection net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_receipt_address);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		layout_address = findViewById(R.id.layout_address);
		et_person = (EditText) findViewById(R.id.et_person);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_provice = (TextView) findViewById(R.id.tv_provice);
		et_detail_address = (EditText) findViewById(R.id.et_detail_address);
		et_post_code = (EditText) findViewById(R.id.et_post_code);
		set_default = (CheckBox) findViewById(R.id.set_default);
		btn_save = (Button) findViewById(R.id.btn_save);
	}

	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("新建收货地址");
		uid = ApplicationUtil.sp.getString("uid", "");
		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					// Any msgcode other than 1 leaves the form open with no message.
					if (json.getInt("msgcode") == 1) {
						T.showLong(AddReceiptAddressActivity.this.mContext, "添加成功");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String resultCode) {
				T.showLong(AddReceiptAddressActivity.this.mContext, "" + resultCode);
			}
		};
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		layout_address.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_address:
			// 地址
			Intent intent = new Intent();
			intent.setClass(this, ChooseAreaActivity.class);
			startActivityForResult(intent, 111);
			break;
		case R.id.btn_save:
			//保存
			person = et_person.getText().toString().trim();
			phone = et_phone.getText().toString().trim();
			provice = tv_provice.getText().toString().trim();
			detail_address = et_detail_address.getText().toString().trim();
			post_code = et_post_code.getText().toString().trim();
			// Checks run in order and break out of the switch at the first failure, so a tap shows
			// at most one toast and sends nothing.
			if (TextUtils.isEmpty(person)) {
				T.showLong(this, "收货人不能为空！");
				break;
			}
			if (TextUtils.isEmpty(phone)) {
				T.showLong(this, "手机号不能为空！");
				break;
			}

			if (!Expression.isMobileNO(phone)) {
				T.showLong(this, "请输入合法的手机号！");
				break;
			}

			if (TextUtils.isEmpty(provice)) {
				T.showLong(this, "省市区地址不能为空！");
				break;
			}

			if (TextUtils.isEmpty(detail_address)) {
				T.showLong(this, "详细地址不能为空！");
				break;
			}

			if (TextUtils.isEmpty(post_code)) {
				T.showLong(this, "邮编不能为空！");
				break;
			}
			// Only the length is checked: "10001" fails with five characters, while any six
			// characters pass, digits or not.
			if (post_code.length() != 6) {
				T.showLong(this, "邮编长度错误！");
				break;
			}
			// The server flag is an int, 1 when the box is ticked and 0 otherwise.
			if (set_default.isChecked()) {
				is_default = 1;
			} else {
				is_default = 0;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", uid);// 用户id
			map.put("rec_people", person);// 收货人
			map.put("mobile", phone);// 联系电话
			map.put("address", provice);// 省市区地址
			map.put("detail_address", detail_address);// 详细地址
			map.put("post_code", post_code);// 邮编
			map.put("is_default", is_default);// 是否默认地址，0否，1是
			Gson jsonConverter = new Gson();
			// On success the callback toasts and finishes. On failure the result code is toasted
			// and the form stays filled in.
			net.start("106", jsonConverter.toJson(map).toString(), true);
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked area is applied only for RESULT_OK on request 111, so cancelling the picker
		// keeps the earlier text.
		if (resultCode == RESULT_OK) {
			if (requestCode == 111) {
				String areas = data.getStringExtra("address");
				tv_provice.setText(areas);
			}
		}
	}

}
