/*
 * Handles sign-up in two steps: the user requests a verification code for a phone number, then
 * submits username, phone, code and password. net2 fetches the code and keeps the server's copy in
 * myVerCode, with the number it was sent to in verPhone. The register button checks the typed code
 * against those two fields locally before net submits anything. A successful registration saves
 * uid, phone and login flags to shared preferences and closes this screen and the login screen.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.CountTimerUtil;
import com.quavavel.android.utils.Expression;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.EditTextWithDel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private CountTimerUtil time;
	private TextView tv_title;
	private ImageView iv_back;
	private EditTextWithDel et_username, et_phone, et_verCode;
	private EditTextWithDel et_password;
	private CheckBox checkBox_eye;
	private Button btn_getCode;
	private Button btn_login;
	private Button btn_register;
	private String username = "";
	private String phone = "";
	private String verCode = "";
	private String password = "";
	private String myVerCode = "";
	private String verPhone = "";
	private String uid = "";
	private NetConnection net;
	private NetConnection net2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_left);
		tv_title.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);
		// The back arrow finishes the screen directly instead of going through onClick.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});

		btn_getCode = (Button) findViewById(R.id.btn_getCode);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		et_username = (EditTextWithDel) findViewById(R.id.et_username);
		et_phone = (EditTextWithDel) findViewById(R.id.et_phone);
		et_verCode = (EditTextWithDel) findViewById(R.id.et_verificationCode);
		et_password = (EditTextWithDel) findViewById(R.id.et_password);
		checkBox_eye = (CheckBox) findViewById(R.id.checkBox_eye);
		findViewById(R.id.text_agreement).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppUtil.saveHtmlIndex(6);
						startActivity(new Intent(RegisterActivity.this,
								HtmlActivity.class));
					}
				});
	}

	@Override
	public void initData() {
		tv_title.setText("注册");
		checkBox_eye.setChecked(false);
		// Countdown of 60000 ms in 1000 ms ticks, i.e. 60 steps, bound to the get-code button.
		time = new CountTimerUtil(60000L, 1000L, btn_getCode);

		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					// A missing data or uid key throws before anything is saved, so no partial
					// login is stored.
					JSONObject jsonObject = json.getJSONObject("data");
					uid = jsonObject.getString("uid");
					ApplicationUtil.editor.putString("uid", uid).commit();
					// phone holds the number read when the register button was pressed.
					ApplicationUtil.editor.putString("phone", phone).commit();
					ApplicationUtil.editor.putBoolean("isLogin", true).commit();
					ApplicationUtil.editor.putBoolean("isLoadMyInfo", true)
							.commit();
					// 登录页面finish
					if (LoginActivity.instance != null) {
						LoginActivity.instance.finish();
					}
					RegisterActivity.this.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String error) {
				T.showLong(RegisterActivity.this, error + "");
			}
		};
		net2 = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					JSONObject jsonObject = json.getJSONObject("data");
					// Kept so the register check can compare locally; until this reply arrives
					// myVerCode is empty and every typed code is rejected.
					myVerCode = jsonObject.getString("validata_code");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String error) {
				T.showLong(RegisterActivity.this, error + "");
			}
		};
	}

	@Override
	public void addListeners() {
		btn_getCode.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);

		checkBox_eye
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Checked shows the password as plain text, unchecked masks it; the
							// cursor is then put back at the end.
							et_password
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							et_password
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
						CharSequence text = et_password.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getCode:
			phone = et_phone.getText().toString().trim();
			// Validation comes before any state changes, so a bad number keeps the earlier code
			// and phone.
			if (TextUtils.isEmpty(phone) || !Expression.isMobileNO(phone)) {
				T.showLong(this, "请输入合法的手机号！");
				return;
			}
			// Records which number the code belongs to and drops the old code, so a code from an
			// earlier request cannot pass for the new number.
			verPhone = phone;
			myVerCode = "";
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("mobile", phone);
			// 1:注册
			map2.put("do", "1");
			net2.start("103", new Gson()
					.toJson(map2).toString(), false);
			// The countdown starts without waiting for the reply, even if the request then fails.
			time.start();
			break;
		case R.id.btn_login:
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("it", 1);
			startActivity(intent);
			// Finishing here means leaving the login screen does not return to this form.
			this.finish();
			break;
		case R.id.btn_register:
			username = et_username.getText().toString().trim();
			phone = et_phone.getText().toString().trim();
			verCode = et_verCode.getText().toString().trim();
			password = et_password.getText().toString().trim();

			if (TextUtils.isEmpty(username)) {
				T.showLong(this, "请输入用户名！");
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				T.showLong(this, "手机号不能为空！");
				return;
			}
			if (!Expression.isMobileNO(phone)) {
				T.showLong(this, "请输入合法的手机号！");
				return;
			}
			// The code must match ignoring case, e.g. abc12 matches ABC12, and the phone must
			// equal the one the code was requested for; changing the number after requesting a
			// code fails here.
			if (TextUtils.isEmpty(verCode)
					|| !verCode.equalsIgnoreCase(myVerCode)
					|| !phone.equals(verPhone)) {
				T.showLong(this, "请输入正确的验证码！");
				return;
			}
			// An empty password also reaches this check, since no separate empty test precedes it.
			if (!Expression.isLetterAndNumber(password)) {
				T.showLong(this, "密码应为6-16位数字、字母组合！");
				return;
			}
			// The verification code itself is not sent; only username, mobile and password go in
			// the request.
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", username);
			map.put("mobile", phone);
			map.put("password", password);

			net.start("102", new Gson().toJson(map), true);
			break;
		}
	}
}
