/*
 * Shows the signed-in user's message list. initViews finds the title, back icon and list, and
 * initData must run after it because it fills those views. initData binds an adapter over an empty
 * list and sends request "199" carrying the stored uid as JSON. The PushMessageNet callback parses
 * the reply into PushResult and appends its entries to that same list, so the adapter shows them
 * after notifyDataSetChanged. Tapping the back icon finishes the activity through onClick.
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
import com.quavavel.android.adapter.JPushResultAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.PushResultBean;
import com.quavavel.android.gsonbean.PushResult;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JPushResultActivity extends BaseActivity {

	private Context mContext;

	private TextView tv_title;
	private ImageView iv_left;

	private ListView listView;

	private List<PushResultBean> items;

	private JPushResultAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jpush_result);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		}
	}

	@Override
	public void initViews() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		listView = (ListView) findViewById(R.id.listView);

	}

	@Override
	public void initData() {
		// mContext is only set here, and doNetFaild depends on it, so it is valid only after
		// initData has run.
		mContext = this;
		tv_title.setText("我的消息");
		iv_left.setVisibility(View.VISIBLE);

		// The adapter holds this same list, so entries appended later in doNetSucced appear
		// without building a new adapter.
		items = new ArrayList<PushResultBean>();

		adapter = new JPushResultAdapter(mContext, items);

		listView.setAdapter(adapter);
		// 获取消息列表
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", AppUtil.getUid());
		Gson gson = new Gson();
		// The body is the uid map serialized by Gson, in the form {"uid":"<stored uid>"}.
		new PushMessageNet(this).start("199", gson.toJson(map),
				true);

	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
	}

	class PushMessageNet extends NetConnection {

		public PushMessageNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject json) {
			try {

				PushResult result = new Gson().fromJson(json.toString(),
						PushResult.class);

				// Only msgcode 1 changes the list; any other code leaves it as it was and shows
				// nothing.
				if (result.getMsgcode() == 1) {
					// A null or empty data list is skipped, but the adapter is still notified.
					if (result.getData() != null && result.getData().size() > 0) {
						JPushResultActivity.this.items.addAll(result.getData());
					}
					JPushResultActivity.this.adapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
				// Any parse or runtime failure is only logged, so the list keeps whatever it
				// already held.
				e.printStackTrace();
			}
		}

		@Override
		public void doNetFaild(String errorMessage) {
			T.showLong(JPushResultActivity.this.mContext, errorMessage + "");
		}

	}

}
