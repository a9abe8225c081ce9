/*
 * Shows the user's point balance and point entries. initData builds the list adapter and the
 * network callback, then loadData sends one request with the stored uid. A reply with msgcode 1
 * fills the balance text and appends the entries to mList, the list the PointManageAdapter was
 * given, before notifying the adapter. The data is loaded once per creation, not on every resume.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class PointManageActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView iv_left;
	
	private TextView tv_point;

	private ListView listView;
	/**
	 * Shared with the adapter; entries are only appended in place, so the adapter sees them after
	 * notifyDataSetChanged.
	 */
	private List<ManageBean> mList;
	private PointManageAdapter mAdapter;

	private NetConnection net;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_manage);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		listView = (ListView) findViewById(R.id.listView);
		tv_point = (TextView) findViewById(R.id.tv_point);
	}

	@Override
	public void initData() {
		mContext = PointManageActivity.this;
		tv_title.setText("积分管理");
		iv_left.setVisibility(View.VISIBLE);

		mList = new ArrayList<ManageBean>();
		mAdapter = new PointManageAdapter(mContext, mList, 0);
		listView.setAdapter(mAdapter);

		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject result) {
				try {
					Gson gson = new Gson();
					Manage bean = gson.fromJson(result.toString(),
							Manage.class);
					// A reply with any other msgcode changes nothing. An empty balance keeps the
					// current text, and a null list still triggers a refresh.
					if(bean.getMsgcode() == 1){
						List<ManageBean> tempList = bean.getData().getList();
						String point = bean.getData().getAllscore();
						if(!TextUtils.isEmpty(point)){
							tv_point.setText(point);
						}
						if(tempList != null){
							mList.addAll(tempList);
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String errorMsg) {
				T.showLong(mContext, "" + errorMsg);
			}
		};

		// Called after net is assigned, since loadData starts the request on it.
		loadData();

	}

	private void loadData() {
		// 获取用户Id
		Map<String, String> map = new HashMap<String, String>();
		// The body is a JSON object with just the uid, for example {"uid":"42"}; a uid that was
		// never stored is sent as an empty string.
		map.put("uid", ApplicationUtil.sp.getString("uid", ""));
		Gson gson = new Gson();

		net.start("140", gson.toJson(map), true);

	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

}
