/*
 * Runs a two-step phone number change. Step one sends a code to the current number, prefilled from
 * shared preferences, with request 103 on net2. Its response stores the server's code in
 * myVerCode, and next step compares the typed code with it before swapping linearLayout for
 * linearLayout2. Step two checks the new number and sends uid and phone with request 121 on net. A
 * msgcode of 1 saves the number to preferences and opens the login screen.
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
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.CountTimerUtil;
import com.quavavel.android.utils.Expression;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号
 *
 */
public class ChangePhoneActivity extends BaseActivity{
	private NetConnection net;
	private NetConnection net2;
	private TextView tv_title;
	private ImageView iv_left;
	private EditText et_phone,et_verCode,et_newPhone;
	private Button btn_confirm,btn_nextStep,btn_sendCode;
	private View linearLayout,linearLayout2;
	private String uid = "";
	private String phone = "";
	/**
	 * Built with 60000 ms total, 1000 ms ticks and btn_sendCode; started on each send.
	 */
	private CountTimerUtil time;//计时类
	private String newPhone = "";
	private String verCode = "";
	/**
	 * Code returned by the server for the latest send. It is emptied before each send, so a code
	 * from an earlier send cannot pass while the new request is pending.
	 */
	private String myVerCode = "";
	/**
	 * Number the latest code was sent to; next step requires the phone field to still equal it.
	 */
	private String verPhone = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
	}
	@Override
	public void initViews() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_nextStep = (Button) findViewById(R.id.btn_nextStep);
		btn_sendCode = (Button) findViewById(R.id.btn_sendCode);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verCode = (EditText) findViewById(R.id.et_verCode);
		et_newPhone = (EditText) findViewById(R.id.et_newPhone);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		linearLayout = (View)findViewById(R.id.linearLayout);
		linearLayout2 = (View)findViewById(R.id.linearLayout2);
	}
	@Override
	public void initData() {
		tv_title.setText("更换手机绑定");
		iv_left.setVisibility(View.VISIBLE);
		linearLayout.setVisibility(View.VISIBLE);
		linearLayout2.setVisibility(View.GONE);
		
		et_phone.setText(ApplicationUtil.sp.getString("phone", ""));
		uid = ApplicationUtil.sp.getString("uid", "");
		
		time = new CountTimerUtil(60000L, 1000L, btn_sendCode);
		
		net = new NetConnection(ChangePhoneActivity.this) {
			@Override
			public void doNetSucced(JSONObject object) {
				try {
					if(object.getInt("msgcode") == 1){
						T.showLong(ChangePhoneActivity.this, "设置成功！");
						// commit writes synchronously before login is opened; msgcode values other
						// than 1 are ignored without a message.
						ApplicationUtil.editor.putString("phone", newPhone).commit();
						ChangePhoneActivity.this.startActivity(new Intent(ChangePhoneActivity.this, 
								LoginActivity.class));
						ChangePhoneActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void doNetFaild(String failedMsg) {
				T.showLong(ChangePhoneActivity.this, failedMsg + "");
			}
		};
		
		net2 = new NetConnection(ChangePhoneActivity.this) {
			@Override
			public void doNetSucced(JSONObject object) {
				try {
					// Reads data.validata_code. A response without it throws JSONException, which
					// is only printed, so myVerCode stays empty and next step keeps failing.
					JSONObject obj2 = object.getJSONObject("data");
					myVerCode = obj2.getString("validata_code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void doNetFaild(String failedMsg) {
				T.showLong(ChangePhoneActivity.this, failedMsg + "");
			}
		};
	}
	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		btn_nextStep.setOnClickListener(this);
		btn_sendCode.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm://保存
			// Checks run in order: not empty, mobile format per Expression.isMobileNO, then
			// different from phone, which holds the number verified in step one.
			newPhone = et_newPhone.getText().toString().trim();
			if(!TextUtils.isEmpty(newPhone)){
				if(Expression.isMobileNO(newPhone)){
					if(!newPhone.equals(phone)){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("uid", uid);
						map.put("phone", newPhone);
						Gson gson = new Gson();
						net.start("121", gson.toJson(map).toString(), true);
					}else{
						T.showLong(ChangePhoneActivity.this, "新手机号不能与原手机号相同！");
					}
				}else{
					T.showLong(ChangePhoneActivity.this, "请输入合法的手机号！");
				}
			}else{
				T.showLong(ChangePhoneActivity.this, "新手机号不能为空！");
			}
			break;
		case R.id.btn_sendCode://发送验证码
			// The number is sent without format checks, and the timer starts whatever the
			// request's outcome.
			phone = et_phone.getText().toString().trim();
			verPhone = phone;
			myVerCode = "";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mobile", phone);
			Gson gson = new Gson();
			net2.start("103", gson.toJson(map).toString(), true);
			time.start();
			break;
		case R.id.btn_nextStep:
			phone = et_phone.getText().toString().trim();
			verCode = et_verCode.getText().toString().trim();
			if(!TextUtils.isEmpty(verCode)){
				// The match ignores case, and phone must equal verPhone, so a code counts only for
				// the number it was sent to. Example: sending to one number and then editing the
				// field gives the error even with the right code.
				if(verCode.equalsIgnoreCase(myVerCode) && phone.equals(verPhone)){
					linearLayout.setVisibility(View.GONE);
					linearLayout2.setVisibility(View.VISIBLE);
				}else{
					T.showLong(ChangePhoneActivity.this, "效验码错误！");
				}
			}else{
				T.showLong(ChangePhoneActivity.this, "效验码不能为空！");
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
