/*
 * Shows the progress entries of one custom order, identified by the "fid" intent extra. initData
 * binds an empty list to the adapter and creates a connection whose success callback parses the
 * reply with Gson into CustomizeProgress. It then sends request "134" for that fid. A msgcode of 1
 * appends the entries and shows the list. A msgcode of 15 hides the list and shows the empty-info
 * view, and any other code leaves the screen unchanged.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.CustomizeProgressAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.CustomizeProgressBean;
import com.quavavel.android.gsonbean.CustomizeProgress;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomizeProgressActivity extends BaseActivity {
	private ImageView iv_left;
	private TextView tv_title;
	private ListView listView;
	private TextView iv_noCustomInfo;

	private CustomizeProgressAdapter mAdapter;
	/**
	 * The adapter holds this same list object, so adding to it and then calling
	 * notifyDataSetChanged is what redraws the rows.
	 */
	private List<CustomizeProgressBean> mList;
	private Context mContext;
	// 定制进度，进度id
	private String fid = "";
	private NetConnection net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customize_progress);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		listView = (ListView) findViewById(R.id.listView);
		iv_noCustomInfo = (TextView) findViewById(R.id.iv_noCustomInfo);
	}

	@Override
	public void initData() {
		// This relies on initViews having already looked up the views.
		mContext = this;
		tv_title.setText("定制进度");
		iv_left.setVisibility(View.VISIBLE);

		mList = new ArrayList<CustomizeProgressBean>();

		mAdapter = new CustomizeProgressAdapter(mContext, mList);
		listView.setAdapter(mAdapter);

		net = new NetConnection(mContext) {

			@Override
			public void doNetSucced(JSONObject array) {
				Gson gson = new Gson();
				CustomizeProgress customizeProgress = gson.fromJson(array.toString(),
						CustomizeProgress.class);

				int msgcode = customizeProgress.getMsgcode();

				if (msgcode == 1) {
					iv_noCustomInfo.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);

					// Entries are appended, not replaced, so a second successful reply would add
					// its rows after the first ones.
					mList.addAll(customizeProgress.getData().getList());
					mAdapter.notifyDataSetChanged();

				} else if (msgcode == 15) {
					iv_noCustomInfo.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}

			@Override
			public void doNetFaild(String message) {
				// Concatenating with "" turns a null message into the text "null" rather than
				// throwing.
				T.showLong(mContext, "" + message);
			}
		};

		try {
			// If the extra is missing, fid is null and is still sent in the request.
			fid = getIntent().getStringExtra("fid");
			customProgress(fid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 定制进度
	private void customProgress(String fcode) {
		// The body is a one-key JSON object, for example {"fid":"12"} for a fid of 12.
		Map<String, String> map = new HashMap<String, String>();
		map.put("fid", fcode);

		Gson gson = new Gson();
		net.start("134", gson.toJson(map).toString(), true);
	}

	@Override
	public void addListeners() {
		// The activity itself is the listener, and its onClick only handles the back icon, which
		// closes the screen.
		iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
}
