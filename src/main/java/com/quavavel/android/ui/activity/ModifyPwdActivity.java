/*
 * Lets the signed-in user change their password. onCreate only sets the layout, initData builds
 * one shared NetConnection, and addListeners routes the back arrow and both confirm buttons to
 * onClick. A submit click validates the three entered passwords and then sends uid, old_password
 * and new_password as JSON through that connection. Its callback closes the screen on msgcode 1.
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
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.Expression;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity {

	private ImageView iv_left;// 返回键
	private TextView tv_title;// 标题
	private EditText et_oldPwd;
	private EditText et_newPwd;
	private EditText et_confirmPwd;
	private Button btn_confirm;// 确认按钮
	private Button btn_right;// 确认按钮
	private NetConnection net;
	// 新密码
	private String new_password = "";
	// 原密码
	private String old_password = "";
	// 确认密码
	private String confirm_password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		et_oldPwd = (EditText) findViewById(R.id.et_oldPwd);
		et_newPwd = (EditText) findViewById(R.id.et_newPwd);
		et_confirmPwd = (EditText) findViewById(R.id.et_confirmPwd);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_right = (Button) findViewById(R.id.btn_right);

	}

	@Override
	public void initData() {
		tv_title.setText("密码修改");
		iv_left.setVisibility(android.view.View.VISIBLE);
		btn_right.setText("确认");
		btn_right.setTextColor(getResources().getColor(R.color.color_black9));
		btn_right.setVisibility(android.view.View.VISIBLE);

		// Created once here and reused by every submit, so onClick depends on initData having run
		// before any confirm click arrives.
		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					// getInt throws JSONException when msgcode is missing or not numeric; the
					// catch only prints the trace, so the screen stays open with no message.
					int msgCode = json.getInt("msgcode");
					// Only codes 1 and 8 give feedback; any other msgcode leaves the activity open
					// silently.
					if (msgCode == 1) {
						T.showShort(ModifyPwdActivity.this, "修改成功");
						finish();

					} else if (msgCode == 8) {// 修改密码时原密码错误
						T
								.showShort(ModifyPwdActivity.this, "原密码错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String flag) {
				// Appending "" turns a null flag into the text "null".
				T.showShort(ModifyPwdActivity.this, flag + "");

			}
		};

	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_right:
		case R.id.btn_confirm:
			// Trimming means surrounding spaces are neither validated nor sent, so " abc123 " is
			// handled as "abc123".
			old_password = et_oldPwd.getText().toString().trim();
			new_password = et_newPwd.getText().toString().trim();
			confirm_password = et_confirmPwd.getText().toString().trim();
			// Checks stop at the first failure, so only one message appears. For example, old
			// "abc123" and new "abc123" pass the first two checks and stop at the equality check
			// before the confirmation is looked at.
			if(TextUtils.isEmpty(old_password)){
				T.showShort(this, "原密码为空");
				return;
			}
			if (TextUtils.isEmpty(new_password)||!Expression.isLetterAndNumber(new_password)) {
				T.showShort(this, "新密码为6-16位数字、字母组合");
				return;
			}
			if(new_password.equals(old_password)){
				T.showShort(this, "新密码和原密码相同");
				return;
			}
			if (TextUtils.isEmpty(confirm_password)) {
				T.showShort(this, "确认新密码为空");
				return;
			}
			if (!new_password.equals(confirm_password)) {
				T.showShort(this, "确认新密码和新密码不一致");
				return;
			}
			
			Map<String, String> map = new HashMap<String, String>();
			
			// Only the old and new passwords go to the server; the confirmation is checked locally
			// and never sent.
			map.put("uid", AppUtil.getUid());
			map.put("old_password", old_password);
			map.put("new_password", new_password);
			Gson gson = new Gson();
			net.start("104", gson.toJson(map).toString(), true);
			
			
			break;

		default:
			break;
		}

	}

}
