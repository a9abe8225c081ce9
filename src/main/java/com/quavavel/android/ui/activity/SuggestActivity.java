/*
 * Collects a feedback text and posts it with the user id as request 116, closing the screen once
 * the server answers with msgcode 1. initData builds the NetConnection whose callbacks handle the
 * reply, so it has to run before onClick can send anything. The bottom send button and the header
 * button share one submit path.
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
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 * 
 */
public class SuggestActivity extends BaseActivity {
	private TextView tv_title; // 标题
	private ImageView iv_left;
	private Button btn_send; // 提交建议按钮
	private EditText et_suggest; // 填写建议
	private Button btn_right; // 头部右侧按钮
	private String content = ""; // 建议内容
	private NetConnection net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		btn_send = (Button) findViewById(R.id.btn_send);
		et_suggest = (EditText) findViewById(R.id.et_suggest);
		btn_right = (Button) findViewById(R.id.btn_right);

	}

	@Override
	public void initData() {
		tv_title.setText("意见反馈");
		iv_left.setVisibility(View.VISIBLE);
		btn_right.setText("提交");
		btn_right.setTextColor(getResources().getColor(R.color.color_black9));
		btn_right.setVisibility(View.VISIBLE);
		// Only msgcode 1 counts as success; any other code leaves the screen open with no message,
		// while a failed request shows the error text.
		net = new NetConnection(this) {
			@Override
			public void doNetSucced(JSONObject json) {
				try {
					if (json.getInt("msgcode") == 1) {
						T.showShort(SuggestActivity.this, "提交成功");
						SuggestActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String error) {
				T.showShort(SuggestActivity.this, error + "");
			}

		};

	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_send:
		// Falls through from btn_send, so both buttons submit the same way.
		case R.id.btn_right:
			content = et_suggest.getText().toString().trim();
			// Input made only of whitespace trims to empty and is rejected before any request is
			// made.
			if (TextUtils.isEmpty(content)) {
				T.showShort(SuggestActivity.this, "内容不能为空");
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", AppUtil.getUid());
			map.put("content", content);
			net.start("116", new Gson().toJson(map), true);
			break;

		default:
			break;
		}
	}
}
