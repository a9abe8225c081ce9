/*
 * Edits one existing receipt address. The form is filled from the AddressBean passed under
 * "address", the area text can be replaced by a pick from ChooseAreaActivity, and the save button
 * validates the fields and sends them as command "127". On a reply with msgcode 1 the screen
 * closes, first opening ManageAddressActivity with the edited bean when the caller passed "aid"
 * equal to 1. mBean is built just before the request so that the success handler can forward it.
 */
package com.quavavel.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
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
import com.quavavel.android.bean.AddressBean;
import com.quavavel.android.citytest.ChooseAreaActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.Expression;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAddressActivity extends BaseActivity {
	private Context mContext;
	private ImageView iv_left;
	private TextView tv_title,tv_provice;
	private EditText et_person, et_phone, et_detail_address, et_post_code;
	private Button btn_save;
	private CheckBox set_default;
	private View layout_address;

	private String person = "", phone = "", provice = "",
			detail_address = "", post_code = "";
	/**
	 * Set at save time to 1 when the default box is ticked and 0 otherwise, then sent as
	 * is_default.
	 */
	private int is_default = 0;

	private NetConnection net;
	private String uid = "";
	private AddressBean mBean;
	/**
	 * Server id of the address being edited. It stays empty if no bean was passed, so the form
	 * starts blank and the update is sent with an empty id.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_receipt_address);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		btn_save = (Button) findViewById(R.id.btn_save);
		layout_address = findViewById(R.id.layout_address);
		et_person = (EditText) findViewById(R.id.et_person);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_provice = (TextView) findViewById(R.id.tv_provice);
		et_detail_address = (EditText) findViewById(R.id.et_detail_address);
		et_post_code = (EditText) findViewById(R.id.et_post_code);
		set_default = (CheckBox) findViewById(R.id.set_default);
	}

	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("修改收货地址");
		iv_left.setVisibility(View.VISIBLE);

		AddressBean bean = (AddressBean) getIntent().getSerializableExtra(
				"address");
		// A missing extra leaves every field as laid out.
		if (bean != null) {
			id = bean.getId();
			initAddress(bean);
		}
		uid = ApplicationUtil.sp.getString("uid", "");
		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					int code = json.getInt("msgcode");
					if (code == 1) {

						// The "aid" extra, which defaults to 0, only decides whether
						// ManageAddressActivity is opened with mBean before finishing. Any msgcode
						// other than 1 leaves the screen open and shows no message.
						if (getIntent().getIntExtra("aid", 0) == 1) {
							Intent intent = new Intent(mContext,
									ManageAddressActivity.class);
							intent.putExtra("address", mBean);
							startActivity(intent);
						}

						finish();

						T.showLong(mContext, "修改成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String error) {
				T.showLong(mContext, "" + error);
			}
		};
	}

	private void initAddress(AddressBean bean) {
		et_person.setText(bean.getUsername());
		et_phone.setText(bean.getMobile());
		tv_provice.setText(bean.getAddress());
		et_detail_address.setText(bean.getDetails());
		et_post_code.setText(bean.getPost_code());
		// Only is_default 1 ticks the box; any other value leaves it clear.
		if (bean.getIs_default() == 1) {
			set_default.setChecked(true);
		} else {
			set_default.setChecked(false);
		}

		// Put the cursor at the end of the receiver's name
		CharSequence text = et_person.getText();
		if (text instanceof Spannable) {
			Selection.setSelection((Spannable) text, text.length());
		}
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
			Intent intent = new Intent();
			intent.setClass(this, ChooseAreaActivity.class);
			// Request code 112 is matched in onActivityResult to take the chosen area text.
			startActivityForResult(intent, 112);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_save:
			person = et_person.getText().toString().trim();
			phone = et_phone.getText().toString().trim();
			provice = tv_provice.getText().toString().trim();
			detail_address = et_detail_address.getText().toString().trim();
			post_code = et_post_code.getText().toString().trim();
			// The checks run in a fixed order and stop at the first failure, so only one message
			// shows: receiver, phone present, phone format via Expression.isMobileNO, area, detail
			// address, post code present, then post code length.
			if (TextUtils.isEmpty(person)) {
				T.showLong(this, "收货人不能为空！");
			} else {
				if (TextUtils.isEmpty(phone)) {
					T.showLong(this, "手机号不能为空！");
				} else if (!Expression.isMobileNO(phone)) {
					T.showLong(this, "请输入合法的手机号！");
				} else {
					if (TextUtils.isEmpty(provice)) {
						T.showLong(this, "省市区地址不能为空！");
					} else {
						if (TextUtils.isEmpty(detail_address)) {
							T.showLong(this, "详细地址不能为空！");
						} else {
							if (TextUtils.isEmpty(post_code)) {
								T.showLong(this, "邮编不能为空！");
							} else {
								// Only the length is checked here: "10001" has 5 characters and is
								// rejected, while "100010" passes.
								if (post_code.length() != 6) {
									T.showLong(this, "邮编长度错误！");
								} else {

									if (set_default.isChecked()) {
										is_default = 1;
									} else {
										is_default = 0;
									}
									// Built from the trimmed form values and kept for the success
									// handler, which passes it to ManageAddressActivity.
									mBean = new AddressBean(id, person, phone,
											provice, detail_address,
											post_code, is_default);
									Map<String, Object> map = new HashMap<String, Object>();
									// The keys differ from the bean's getters: the receiver is
									// sent as rec_people and the area text as address.
									map.put("id", id);
									map.put("uid", uid);
									map.put("rec_people", person);
									map.put("mobile", phone);
									map.put("address", provice);
									map.put("detail_address", detail_address);
									map.put("post_code", post_code);
									map.put("is_default", is_default);
									Gson gson = new Gson();
									String param = gson.toJson(map).toString();
									net.start("127", param, true);
								}
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a cancelled pick, leaves the area text unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 112) {
			String address = data.getStringExtra("address");
			tv_provice.setText(address);
		}
	}
}
