/*
 * Shows the signed-in user's shared items as a paged pull-to-refresh list and opens the detail
 * screen for a tapped item. AddItemToContainer sends command "118" with uid, page number and page
 * size. The success handler appends the returned page to mList and shows or hides the no-data
 * layout, while the failure handler steps mPageIndex back. Pulling down clears mList and reloads
 * page 1, and pulling up asks for the next page, so mPageIndex is shared by both refresh
 * directions and the failure handler.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.adapter.ShareAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.gsonbean.Shirt;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.Refresh;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MineShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ImageView iv_left;
	private TextView tv_title;
	private List<ShirtBean> mList;
	private View layout_noData;

	private PullToRefreshListView mListView;
	private ShareAdapter mAdapter;

	/**
	 * Pages are numbered from 1 and each request asks for 10 rows.
	 */
	private int mPageIndex = 1, mLimit = 10;

	private Context mContext;
	private String uid = "";

	private NetConnection net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_share);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		layout_noData = findViewById(R.id.layout_noData);
	}

	@Override
	public void initData() {
		mContext = this;

		tv_title.setText("我的分享");
		iv_left.setVisibility(View.VISIBLE);

		Refresh.initRefresh(mListView, PullToRefreshBase.Mode.BOTH);

		uid = ApplicationUtil.sp.getString("uid", "");
		mList = new LinkedList<ShirtBean>();
		mAdapter = new ShareAdapter(mList, mContext);
		mListView.setAdapter(mAdapter);

		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				Gson gson = new Gson();
				Shirt shirt = gson.fromJson(json.toString(), Shirt.class);
				List<ShirtBean> list = shirt.getData().getList();
				if (null != list && list.size() > 0) {
					layout_noData.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// Rows are appended to mList. Pulling down clears it first, so page 1 replaces
					// the old content instead of duplicating it.
					mList.addAll(list);
				} else {
					T.showLong(mContext, "没有更多数据！");
				}
				mAdapter.notifyDataSetChanged();
				mListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 1000);
				// An empty first page, or an empty reply after a pull down has cleared the list,
				// leaves mList empty and shows the no-data layout.
				if (null == mList || mList.size() == 0) {
					layout_noData.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void doNetFaild(String error) {
				T.showLong(mContext, error + "");
				// Stepping back makes the next pull up ask for the failed page again. For example,
				// a failed page 3 leaves mPageIndex at 2, so the retry requests 3. Page 1 is never
				// decremented.
				if (mPageIndex > 1) {
					mPageIndex--;
				}
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		};

		AddItemToContainer(mPageIndex, mLimit);
	}

	private void AddItemToContainer(int page, int limit) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("page_num", page);
		map.put("limit", limit);
		String param = new Gson().toJson(map).toString();
		net.start("118", param, true);
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only the total loaded count is checked. A first page of 7 rows is below 10, so
				// no request is sent; once 10 or more rows are loaded, every pull up increments
				// the page and requests it.
				if (mList.size() < mLimit) {
					mAdapter.notifyDataSetChanged();
					mListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					}, 1000);
					T.showLong(mContext, "没有更多数据！");
				} else {
					// The pre-increment sends the new page number, for example 2 after the first
					// page.
					AddItemToContainer(++mPageIndex, mLimit);
				}
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mList.clear();
				mAdapter.notifyDataSetChanged();
				mPageIndex = 1;
				AddItemToContainer(mPageIndex, mLimit);
			}
		});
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The pull-to-refresh header takes position 0
			Intent intent = new Intent(this, GoodsDetailActivity.class);
			// The header offset means list position 1 maps to mList index 0. Any exception, such
			// as a bad index, is only printed.
			intent.putExtra("sid", mList.get(position - 1).getSid());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
