/*
 * Second step of password recovery: it takes the phone number from the "mobile" extra and asks for
 * a new password twice. When both entries match, it sends the number and password as a JSON body
 * through NetConnection with request code "123". initViews must run before initData and
 * addListeners, because both use the widgets it binds. A response with msgcode 1 shows a toast and
 * closes the screen; a network failure shows the error text.
 */
package com.quavavel.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwd2Activity extends BaseActivity {

	private String newPwd = "";
	private String confirmPwd = "";
	private String mobile = "";

	private EditText et_newPwd, et_confirmPwd;
	private Button btn_confirm, btn_right;
	private TextView tv_title;
	private ImageView iv_left;

	private NetConnection net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd2);
		// FindPwdActivity puts this extra only after its code check passes; getStringExtra gives
		// null if the extra is absent.
		mobile = getIntent().getStringExtra("mobile");
	}

	@Override
	public void initViews() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		et_newPwd = (EditText) findViewById(R.id.et_newPwd);
		et_confirmPwd = (EditText) findViewById(R.id.et_confirmPwd);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		// The title-bar right button is shown and given the confirm label, and onClick treats it
		// the same as btn_confirm.
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("确认");
		btn_right.setTextColor(getResources().getColor(R.color.color_black9));
		btn_right.setOnClickListener(this);
	}

	@Override
	public void initData() {
		tv_title.setText("找回密码");
		iv_left.setVisibility(View.VISIBLE);

		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject jsonObject) {
				try {
					// Only msgcode 1 counts as success; any other code shows nothing and leaves
					// the screen open.
					if (jsonObject.getInt("msgcode") == 1) {
						T.showLong(FindPwd2Activity.this, "密码设置成功");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String error) {
				// Adding an empty string means a null error is still shown, as the text null.
				T.showLong(FindPwd2Activity.this, error + "");
			}
		};
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
		case R.id.btn_right:
			// Both inputs are trimmed, so a field of only spaces counts as empty, and outer spaces
			// never become part of the password.
			newPwd = et_newPwd.getText().toString().trim();
			confirmPwd = et_confirmPwd.getText().toString().trim();
			if (TextUtils.isEmpty(newPwd)) {
				T.showLong(this, "新密码不能为空");
			} else if (TextUtils.isEmpty(confirmPwd)) {
				T.showLong(this, "确认新密码不能为空");
			} else if(newPwd.equals(confirmPwd)){
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", mobile);
				map.put("password", newPwd);
				Gson helper = new Gson();
				// Gson turns the two-entry map into a JSON object string such as
				// {"mobile":...,"password":...}; HashMap does not fix the key order.
				net.start("123", helper.toJson(map).toString(), true);
			}else {
				T.showLong(this, "两次输入的密码不一致");
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
}
