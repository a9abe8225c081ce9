/*
 * Changes the account's username. initData shows the stored username from ApplicationUtil.sp,
 * reads the uid from the same preferences, and creates one shared NetConnection. A confirm click
 * sends uid plus the trimmed new name. On msgcode 1 the callback writes the new name into the
 * preferences before finishing.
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
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUsernameActivity extends BaseActivity {
	
	private ImageView iv_left;// 返回键
	private TextView tv_title;// 标题
	private EditText et_oldUsername;
	private EditText et_newUsername;
	private Button btn_confirm;
	private NetConnection net;
	private String uid = "";
	private String newUsername = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_username);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		et_oldUsername = (EditText)findViewById(R.id.et_oldUsername);
		et_newUsername = (EditText)findViewById(R.id.et_newUsername);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
	}

	@Override
	public void initData() {
		tv_title.setText("更改用户名");
		iv_left.setVisibility(android.view.View.VISIBLE);
		// Display only and never sent; shows an empty string when no username is stored.
		et_oldUsername.setText(ApplicationUtil.sp.getString("username", ""));
		// Defaults to "" when no uid is stored, and that empty value is still sent with the
		// request.
		uid = ApplicationUtil.sp.getString("uid", "");
		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					int msgCode = json.getInt("msgcode");
					if (msgCode == 1) {
						//保存username信息
						ApplicationUtil.editor.putString("username", newUsername).commit();
						T.showLong(ModifyUsernameActivity.this, "修改成功");
						finish();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String flag) {
				T.showLong(ModifyUsernameActivity.this, flag + "");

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
			newUsername = et_newUsername.getText().toString().trim();
			// Because the text is trimmed first, a name of only spaces counts as empty and no
			// request is made.
			if(!TextUtils.isEmpty(newUsername)){
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", uid);
				map.put("username", newUsername);
				Gson gson = new Gson();
				net.start("122",
						gson.toJson(map).toString(), true);
				
			}else{
				T.showLong(this, "新用户名不能为空！");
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
