/*
 * Confirmation screen shown after a top-up. On creation it finishes every tracked activity except
 * the home screen, the mine screen and itself; on each resume it fetches a list of items and shows
 * them in a horizontal list. Tapping an item opens its detail page by sid. The back button opens
 * the home screen and finishes the recharge, personal center and mine screens through their static
 * handles.
 */
package com.quavavel.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.PayShirAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.gsonbean.Shirt;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.goods.NewGoodsDetailActivity;
import com.quavavel.android.ui.fragment.MineFragmentActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.HorizontalListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class RechargeSuccessActivity extends BaseActivity {
	private ImageView iv_left;
	private TextView tv_title;
	private Context context;
	private HorizontalListView listView;
	private List<ShirtBean> mList;
	private PayShirAdapter mAdapter;
	private NetConnection net;
	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_success);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		btn_back = (Button) findViewById(R.id.btn_back);
		listView = (HorizontalListView) findViewById(R.id.listView);
	}

	@Override
	public void initData() {
		context = this;
		tv_title.setText("充值成功");
		iv_left.setVisibility(View.VISIBLE);

		mList = new ArrayList<ShirtBean>();
		// The adapter holds mList, so rows are changed by clearing and refilling it in place.
		mAdapter = new PayShirAdapter(mList, context);
		listView.setAdapter(mAdapter);

		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					Log.i("RechargeSuccess", json.toString());
					Shirt shirt = new Gson().fromJson(json.toString(),
							Shirt.class);
					List<ShirtBean> list = new LinkedList<ShirtBean>();
					list = shirt.getData().getList();
					// A null list keeps the previous rows; a non-null one replaces them, so
					// repeated resumes do not stack copies.
					if (list != null) {
						mList.clear();
						mList.addAll(list);
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String error) {
				T.showLong(context, "" + error);
			}
		};
		// 关闭没有用的Activity
		for (int i = tack.activityList.size() - 1; i >= 0; i--) {
			Activity tempActivity = tack.activityList.get(i);
			if (tempActivity != tack
					.getActivityByClass(HomeActivity.class)
					&& tempActivity != tack
							.getActivityByClass(MineFragmentActivity.class)
					&& tempActivity != this) {
				// Each match is removed from the tracked stack, then finished.
				tack.removeActivity(tempActivity);
				tempActivity.finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent with an empty body on every resume, so the item list is refetched each time the
		// screen returns.
		net.start("144", "", true);
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// A bad position or null bean is caught and printed, so the tap simply does
					// nothing.
					ShirtBean bean = mList.get(position);
					Intent intent = new Intent(context,
							NewGoodsDetailActivity.class);
					// The sid is passed both as an extra and through AppUtil before the detail
					// screen starts.
					intent.putExtra("sid", bean.getSid());
					AppUtil.saveSid(
							bean.getSid());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Home is started first; each handle is null-checked because those screens may already
			// be closed. This screen itself is not finished here.
			startActivity(new Intent(this, HomeActivity.class));
			if (RechargeActivity.instance != null) {
				RechargeActivity.instance.finish();
			}
			if (PersonalCenterActivity.instance != null) {
				PersonalCenterActivity.instance.finish();
			}
			if (MineFragmentActivity.instance != null) {
				MineFragmentActivity.instance.finish();
			}
			break;
		case R.id.iv_left:
			this.finish();
			break;
		default:
			break;
		}
	}
}
