/*
 * Loads the shirts of the current order and lets the user post a text share about them. initData
 * builds the list and connection and sends request "158" with uid and sid from AppUtil. The share
 * button sends "160" with the trimmed text and closes the screen when the reply has msgcode 1.
 * net_flag holds the numeric code of the last request so the single reply handler knows which one
 * it is answering.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.CustomShareAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.gsonbean.CustomDetail;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// 我要晒单
public class CustomShareActivity extends BaseActivity {

	private TextView tv_title;// 标题
	private ImageView iv_left;// 返回
	private Button btn_share;// 分享
	private MyListView mListView;
	private EditText et_content;
	private Context mContext;
	private List<ShirtBean> mList;
	private CustomShareAdapter mAdapter;
	private NetConnection net;
	/**
	 * Holds 158 or 160, the code of the request in flight, as parsed by initNet.
	 */
	private int net_flag = 0;
	private String sid = "", uid = "";
	/**
	 * Read from the text box when share is tapped and sent only with request 160.
	 */
	private String content = "";// 分享的内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_share);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		btn_share = (Button) findViewById(R.id.btn_share);
		mListView = (MyListView) findViewById(R.id.listView);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("我要晒单");
		iv_left.setVisibility(View.VISIBLE);
		
		mList = new ArrayList<ShirtBean>();
		mAdapter = new CustomShareAdapter(mList, mContext);
		mListView.setAdapter(mAdapter);
		
		uid = AppUtil.getUid();
		sid = AppUtil.getSid();
		
		net = new NetConnection(CustomShareActivity.this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					if (net_flag == 158) {
						Gson gson = new Gson();
						CustomDetail detail = gson.fromJson(json.toString(), CustomDetail.class);
						List<ShirtBean> list = detail.getData();
						if (list != null && list.size() > 0) {
							mList.addAll(list);
						}
						// Every row in mList, including any loaded earlier, gets a buy_num of 1.
						for (ShirtBean shirtBean : mList) {
							shirtBean.setBuy_num(1);
						}
						mAdapter.notifyDataSetChanged();
					} else if (net_flag == 160) {
						int msgcode = json.getInt("msgcode");
						if (msgcode == 1) {
							T.showLong(mContext, "分享成功");
							// On msgcode 1 the screen closes; any other msgcode shows nothing.
							finish();
						} 
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String responseMsg) {
				T.showLong(mContext, "" + responseMsg);
			}
		};
		// The list loads once here, not in onResume.
		initNet("158");
	}

	private void initNet(String code) {
		// code must be a numeric string, since parseInt throws otherwise; the flag is set before
		// start so the reply is dispatched by it.
		net_flag = Integer.parseInt(code);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("sid", sid);
		if (net_flag == 160) {
			params.put("content", content);
		}
		net.start(code, new Gson().toJson(params), true);
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_share:
			// 分享
			content = et_content.getText().toString().trim();
			// Because the text is trimmed first, input made only of whitespace is rejected too.
			if (TextUtils.isEmpty(content)) {
				T.showLong(mContext, "输入信息不能为空");
			} else {
				initNet("160");
			}
			break;
		default:
			break;
		}
	}
}
