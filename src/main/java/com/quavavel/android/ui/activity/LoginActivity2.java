/*
 * Signs in again with the account remembered in preferences, so the user only types a password.
 * initData shows the stored photo and display name, loads the stored phone as the login name, and
 * builds the NetConnection callback. A login tap sends request "101"; on msgcode 1 the callback
 * saves uid, phone, password and the login flags, then closes the screen. The switch link opens
 * LoginActivity for another account and the register link opens registration, and both finish this
 * screen; forgot-password leaves it open.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.CircularImage;
import com.quavavel.android.utils.T;
import com.umeng.a.c_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity2 extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_title;

	private CircularImage iv_photo;
	private TextView tv_username;
	private EditText et_password;
	private Button btn_login;
	private TextView tv_forgetPwd;
	private TextView tv_nowRegister;
	private TextView tv_switch;

	private NetConnection net;

	/**
	 * The login name for the request comes from the stored phone, not from any input field.
	 */
	private String phone = "";
	private String uid = "";
	private String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2);

	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_left);

		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("登录");
		iv_back.setVisibility(View.VISIBLE);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity2.this.finish();
			}
		});

		btn_login = (Button) findViewById(R.id.btn_login);
		tv_username = (TextView) findViewById(R.id.tv_username);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_forgetPwd = (TextView) findViewById(R.id.tv_forgetPwd);
		tv_nowRegister = (TextView) findViewById(R.id.tv_nowRegister);

		iv_photo = (CircularImage) findViewById(R.id.iv_photo);
		tv_switch = (TextView) findViewById(R.id.tv_switch);
	}

	@Override
	public void initData() {
		// The default picture is set first, so it shows while no stored photo is present or until
		// one loads.
		iv_photo.setImageResource(R.drawable.icon_default_user);
		try {
			String photo = ApplicationUtil.sp.getString("userPhoto2", "");
			// Only a non-empty stored photo string is passed to ImageLoader.
			if (!TextUtils.isEmpty(photo)) {
				ImageLoader.getInstance().displayImage(photo, iv_photo);
			}
			phone = ApplicationUtil.sp.getString("phone", "");
			// The shown name comes from the username key while the request uses phone, so the two
			// can differ.
			tv_username.setText(ApplicationUtil.sp.getString("username", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					// A missing msgcode reads as 0 and is treated as wrong credentials.
					if (json.optInt("msgcode") != 1) {
						T.show(LoginActivity2.this, "用户名或密码错误", 0);
					} else {
						JSONObject jsonObject = json.getJSONObject("data");
						LoginActivity2.this.uid = jsonObject.getString("uid");

						c_2.c(LoginActivity2.this.uid);

						ApplicationUtil.editor.putString("uid", LoginActivity2.this.uid).commit();
						ApplicationUtil.editor.putString("phone", LoginActivity2.this.phone)
								.commit();
						// The password is saved here, and LoginActivity later prefills its
						// password field from this key.
						ApplicationUtil.editor.putString("password", LoginActivity2.this.password)
								.commit();
						ApplicationUtil.editor.putBoolean("isLogin", true)
								.commit();
						ApplicationUtil.editor.putBoolean("isLoadMyInfo", true)
								.commit();

						LoginActivity2.this.finish();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String errorMessage) {
				T.showLong(LoginActivity2.this, errorMessage + "");
			}
		};

	}

	@Override
	public void addListeners() {

		btn_login.setOnClickListener(this);
		tv_forgetPwd.setOnClickListener(this);
		tv_nowRegister.setOnClickListener(this);
		tv_switch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			password = et_password.getText().toString().trim();
			// break leaves the switch without sending anything when the trimmed password is empty.
			if (TextUtils.isEmpty(password)) {
				T.showLong(this, "密码为空！");
				break;
			}

			Map<String, String> map = new HashMap<String, String>();
			// If no phone was stored, phone stays empty and is sent as an empty username.
			map.put("username", phone);
			map.put("password", password);
			map.put("device", "android");
			map.put("versionCode", AppUtil.getAppVersionName(this));

			Gson gson = new Gson();

			net.start("101", gson.toJson(map), true);

			break;
		case R.id.tv_nowRegister:
			startActivity(new Intent(this, RegisterActivity.class));
			// Finishing here removes this screen, so leaving registration does not return to it.
			finish();
			break;

		case R.id.tv_forgetPwd:
			startActivity(new Intent(this, FindPwdActivity.class));
			break;

		case R.id.tv_switch:
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("it", 1);
			startActivity(intent);
			// This screen finishes so only the full login form remains.
			finish();
			break;
		}
	}

}
