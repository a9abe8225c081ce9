/*
 * Signs a user in with a typed phone or username and a password. initViews finds the widgets and
 * records this screen in the static instance field. initData prefills both fields from preferences
 * and builds the NetConnection that handles the reply, and addListeners wires the buttons and the
 * show-password checkbox. A login tap copies the trimmed inputs into the username and password
 * fields and calls autoLogin, which sends request "101". On msgcode 1 the callback saves uid,
 * phone and the login flags to preferences, then closes the screen.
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
import com.quavavel.android.utils.T;
import com.quavavel.android.view.EditTextWithDel;
import com.umeng.a.c_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_title;

	private EditTextWithDel et_username;
	private EditTextWithDel et_password;
	private Button btn_login;
	private TextView tv_forgetPwd;
	private TextView tv_nowRegister;
	private CheckBox checkBox_eye;

	/**
	 * Static handle to the live login screen, set in initViews and cleared in onDestroy; it is
	 * null once that screen is gone.
	 */
	public static LoginActivity instance;

	private NetConnection net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points here, so destroying an older instance does
		// not wipe a newer screen's reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void initViews() {

		instance = this;
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_left);

		tv_title.setText("登录");
		iv_back.setVisibility(View.VISIBLE);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});

		btn_login = (Button) findViewById(R.id.btn_login);
		et_username = (EditTextWithDel) findViewById(R.id.et_username);
		et_password = (EditTextWithDel) findViewById(R.id.et_password);
		tv_forgetPwd = (TextView) findViewById(R.id.tv_forgetPwd);
		tv_nowRegister = (TextView) findViewById(R.id.tv_nowRegister);
		checkBox_eye = (CheckBox) findViewById(R.id.checkBox_eye);
	}

	@Override
	public void initData() {
		et_username.setText(ApplicationUtil.sp.getString("phone", ""));
		// The password key is written by LoginActivity2 after a successful login; when a key is
		// absent its field starts empty.
		et_password.setText(ApplicationUtil.sp.getString("password", ""));

		CharSequence text = et_username.getText();
		// Puts the cursor after the prefilled name, for example at 11 for an 11-digit phone
		// number.
		et_username.setSelection(text.length());

		// 隐藏密码
		checkBox_eye.setChecked(false);

		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					// optInt yields 0 when msgcode is missing, so such replies take the error
					// branch too.
					if (json.optInt("msgcode") != 1) {
						T.show(LoginActivity.this, "用户名或密码错误", 0);
					} else {
						// A missing data object or uid throws JSONException, caught below, and the
						// screen stays open with nothing saved.
						JSONObject jsonObject = json.getJSONObject("data");
						LoginActivity.this.uid = jsonObject.getString("uid");
						c_2.c(LoginActivity.this.uid);

						ApplicationUtil.editor.putString("uid", LoginActivity.this.uid).commit();
						// Saves the name typed at login, which onClick stored before the request,
						// so the next launch can prefill it.
						ApplicationUtil.editor.putString("phone", LoginActivity.this.username)
								.commit();
						ApplicationUtil.editor.putBoolean("isLogin", true)
								.commit();
						ApplicationUtil.editor.putBoolean("isLoadMyInfo", true)
								.commit();

						LoginActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String errorMessage) {
				T.showLong(LoginActivity.this, errorMessage + "");
			}
		};

	}

	@Override
	public void addListeners() {

		btn_login.setOnClickListener(this);
		tv_forgetPwd.setOnClickListener(this);
		tv_nowRegister.setOnClickListener(this);

		checkBox_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Checked shows the password as plain text; unchecked masks it again.
				if (isChecked) {
					et_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					et_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}

				// Changing the transformation method moves the cursor, so it is put back at the
				// end; the Spannable check guards the cast that Selection needs.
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
		case R.id.btn_login:
			// Input is trimmed before autoLogin checks it, so a field holding only spaces counts
			// as empty.
			username = et_username.getText().toString().trim();
			password = et_password.getText().toString().trim();

			autoLogin(username, password);

			break;
		case R.id.tv_nowRegister:
			startActivity(new Intent(this, RegisterActivity.class));
			break;

		case R.id.tv_forgetPwd:
			startActivity(new Intent(this, FindPwdActivity.class));
			break;

		}
	}

	private String username = "";
	private String password = "";
	private String uid = "";

	private void autoLogin(String username, String password) {
		// Either field empty stops here with a message and sends no request.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			T.showLong(LoginActivity.this, "用户名或密码为空！");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", username);
			map.put("password", password);
			map.put("device", "android");
			map.put("versionCode", AppUtil.getAppVersionName(this));

			Gson gson = new Gson();

			// The body holds username, password, device "android" and versionCode set to the app's
			// version name; the key order follows HashMap iteration, not insertion order.
			net.start("101", gson.toJson(map).toString(), true);
		}

	}
}
