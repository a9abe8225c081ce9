/*
 * First step of password recovery: the user enters a phone number and requests an SMS code with
 * request "103". The code from the response's data.validata_code is kept in memory. Next step
 * compares the typed code, ignoring case, and the current number against that stored code and the
 * number it was requested for. On a match it opens FindPwd2Activity with the number and closes.
 * CountTimerUtil runs on the send button, and a TextWatcher copies the typed number into tv_phone.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.CountTimerUtil;
import com.quavavel.android.utils.Expression;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity implements TextWatcher {

	private String phone = "";
	private String verCode = "";
	/**
	 * Code returned by the server; it stays empty until a response arrives and is cleared on each
	 * new request.
	 */
	private String myVerCode = "";
	/**
	 * Number the last code was requested for, so a code is accepted only together with that
	 * number.
	 */
	private String verPhone = "";

	private EditText et_phone, et_verCode;
	private TextView tv_phone, tv_sms_desc, tv_title;
	private Button btn_nextStep, btn_sendCode, btn_right;
	private ImageView iv_left;

	private CountTimerUtil time;
	private NetConnection net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
	}

	@Override
	public void initViews() {
		btn_nextStep = (Button) findViewById(R.id.btn_nextStep);
		btn_sendCode = (Button) findViewById(R.id.btn_sendCode);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verCode = (EditText) findViewById(R.id.et_verCode);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_sms_desc = (TextView) findViewById(R.id.tv_sms_desc);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("忘记密码");
		iv_left.setVisibility(View.VISIBLE);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("下一步");
		btn_right.setTextColor(getResources().getColor(R.color.color_black9));
		btn_right.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// CountTimerUtil is given a 60000 ms total, a 1000 ms interval and the send button.
		time = new CountTimerUtil(60000, 1000, btn_sendCode);
		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject jsonObject) {
				try {
					// A response without a "data" object or "validata_code" throws JSONException,
					// which is only logged, so myVerCode stays empty and the next step reports a
					// wrong code.
					JSONObject json2 = jsonObject.getJSONObject("data");
					myVerCode = json2.getString("validata_code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String error) {
				T.showLong(FindPwdActivity.this, error + "");
			}
		};
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_sendCode.setOnClickListener(this);
		btn_nextStep.setOnClickListener(this);
		et_phone.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sendCode:
			phone = et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				T.showLong(this, "手机号不能为空");
			} else {
				if (Expression.isMobileNO(phone)) {
					// The number is recorded and the old code cleared before sending, so no code
					// matches until the new response arrives.
					verPhone = phone;
					myVerCode = "";
					Map<String, String> map = new HashMap<String, String>();
					map.put("mobile", phone);
					Gson helper = new Gson();
					net.start("103", helper.toJson(map).toString(), true);
					// The countdown starts as soon as the request is issued, whatever the response
					// turns out to be.
					time.start();
				} else {
					T.showLong(this, "请输入合法的手机号");
				}
			}
			break;
		case R.id.btn_nextStep:
		case R.id.btn_right:
			phone = et_phone.getText().toString().trim();
			verCode = et_verCode.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				T.showLong(this, "手机号不能为空");
			} else if (TextUtils.isEmpty(verCode)) {
				T.showLong(this, "验证码不能为空");
			} else {
				// An empty typed code is rejected above, so an empty myVerCode can never match.
				// Example: a code requested for number A is refused if the field now holds number
				// B, even when the code is right.
				if (verCode.equalsIgnoreCase(myVerCode) && phone.equals(verPhone)) {
					Intent intent = new Intent(FindPwdActivity.this,
							FindPwd2Activity.class);
					intent.putExtra("mobile", phone);
					startActivity(intent);
					// Closing this screen means going back from step two does not return here.
					finish();
				} else {
					T.showLong(this, "效验码错误");
				}
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * No-op, needed only to complete TextWatcher; afterTextChanged does the work.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads et_phone instead of s; since only et_phone registers this watcher, the text is the
		// same.
		tv_phone.setText(et_phone.getText().toString().trim());
	}
}
