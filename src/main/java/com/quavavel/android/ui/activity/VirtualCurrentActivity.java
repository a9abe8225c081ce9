/*
 * Shows the user's virtual-currency total and a list of ManageBean records fetched with request
 * "146", and has a button that opens RechargeActivity. initViews looks up the views, initData
 * builds the list adapter and a NetConnection whose success callback fills the total and the list,
 * and addListeners wires the clicks. initData writes to the views, so initViews must run before
 * it.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.PointManageAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ManageBean;
import com.quavavel.android.gsonbean.Manage;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 虚拟币管理
 */
public class VirtualCurrentActivity extends BaseActivity {
	/**
	 * Set in initData, so it is null until then.
	 */
	private Context mContext;
	private TextView tv_title,tv_virtual_currency;
	private Button btn_recharge;
	private ImageView iv_left;
	private ListView listView;
	/**
	 * The same list is handed to mAdapter, so appending to it and calling notifyDataSetChanged
	 * updates the screen.
	 */
	private List<ManageBean> mList;
	private PointManageAdapter mAdapter;
	private NetConnection net;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_virtual_currency);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		listView = (ListView) findViewById(R.id.listView);
		tv_virtual_currency = (TextView) findViewById(R.id.tv_virtual_currency);
	}

	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("虚拟币管理");
		iv_left.setVisibility(View.VISIBLE);
		mList = new ArrayList<ManageBean>();
		mAdapter = new PointManageAdapter(mContext, mList	, 1);
		listView.setAdapter(mAdapter);
		// The connection and its callbacks are built before loadData starts the request.
		net = new NetConnection(this) {
			@Override
			public void doNetSucced(JSONObject json) {
				try {
					Manage manage = new Gson().fromJson(json.toString(),Manage.class);
					// Only msgcode 1 is handled, and other codes are ignored silently. A missing
					// data object or a parse failure ends in the catch below.
					if(manage.getMsgcode() == 1){
						List<ManageBean> list = manage.getData().getList();
						String allbin = manage.getData().getAllbin();
						// An empty total leaves the text that is already in the layout.
						if(!TextUtils.isEmpty(allbin))tv_virtual_currency.setText(allbin);
						// Records are appended, not replaced, so each successful response adds to
						// what is already listed.
						if(list != null)mList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			@Override
			public void doNetFaild(String result) {
				// The "" prefix turns a null result into the text "null" instead of passing null.
				T.showLong(mContext, ""+result);
			}
		};
		loadData();
	}
	
	private void loadData(){
		Map<String, String> map = new HashMap<String, String>();
		// The uid is read with an empty-string default, so a missing uid still sends a request.
		map.put("uid", ApplicationUtil.sp.getString("uid", ""));
		Gson gson = new Gson();
		net.start("146", gson.toJson(map), true);
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The activity is itself the click listener for both views, and the switch tells them
		// apart by id.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_recharge:
			startActivity(new Intent(VirtualCurrentActivity.this, RechargeActivity.class));
			break;
		}
	}

}
