/*
 * Shows the share orders for the uid held by AppUtil in a pull-to-refresh list, fetched mLimit
 * rows at a time by request "161". Pull-down clears the rows and asks for page 1. Pull-up asks for
 * the next page only while the last reply filled a whole page. The one mNet handler appends each
 * page or shows the empty layout. Tapping a row opens NewCustomDetailActivity for its sid, and
 * initNet sends praise or unpraise requests that update a single row on success.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.adapter.MyShareAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.gsonbean.ShareResult;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShareOrderListActivity extends BaseActivity {

	private PullToRefreshListView itemsView;
	private ArrayList<ShirtBean> items;
	ShareOrderListActivity instance;
	/**
	 * True only after a page came back holding exactly mLimit rows; it decides whether pull-up
	 * sends a request.
	 */
	private boolean isLoadMore = false;
	/**
	 * The 1-based page sent as page_num. Pull-up raises it before the request, pull-down resets it
	 * to 1, and a failed request lowers it again.
	 */
	private int mPageIndex = 1;
	/**
	 * Rows per request, and also the full-page threshold that sets isLoadMore.
	 */
	private int mLimit = 10;
	private MyShareAdapter mAdapter;
	private NetConnection mNet;
	private LinearLayout mNoDataLayout;
	/**
	 * Scratch copies of initNet's row index and count, read by the field initializers of PraiseNet
	 * and CancelPraiseNet.
	 */
	int mPosition = 0;
	int mNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_order_list);

	}

	@Override
	public void initViews() {
		itemsView = (PullToRefreshListView) findViewById(R.id.listView);
		mNoDataLayout = (LinearLayout) findViewById(R.id.layout_noData);
		findViewById(R.id.iv_left).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的晒单");
	}

	@Override
	public void addListeners() {
		itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any exception while reading the row or starting the activity is printed, and the
				// tap is dropped.
				try {
					// position 0 is the pull-to-refresh header
					AppUtil.saveSizeState(false);
					AppUtil.saveSid(items.get(position - 1).getSid());
					Intent intent = new Intent(ShareOrderListActivity.this,
							NewCustomDetailActivity.class);
					intent.putExtra("sid",
							items.get(position - 1).getSid());
					// This extra is the raw list position, one above the row's index in items.
					intent.putExtra("position",
							position);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		itemsView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With no further page expected, pull-up only redraws and closes the
						// refresh indicator after 1000 ms.
						if (isLoadMore) {
							// Raised before the request and lowered again by doNetFaild, so after
							// page 2 fails the next pull-up asks for page 2 once more.
							mPageIndex++;
							startNet();
						} else {
							mAdapter.notifyDataSetChanged();
							itemsView.postDelayed(new Runnable() {

								@Override
								public void run() {
									itemsView.onRefreshComplete();
								}
							}, 1000);
						}

					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The rows are cleared at once, before the page-1 reply arrives, so the
						// list stays empty if that request fails.
						items.clear();
						mAdapter.notifyDataSetChanged();
						mPageIndex = 1;
						startNet();

					}
				});
	}

	/**
	 * Serializes page_num, limit and uid to JSON with Gson and sends it as request "161". It
	 * relies on mNet, which initData creates, so it must not run before initData.
	 */
	private void startNet() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("page_num", mPageIndex);
		param.put("limit", mLimit);
		param.put("uid", AppUtil.getUid());
		Gson gson = new Gson();
		String json = gson.toJson(param).toString();
		mNet.start("161", json, true);
	}

	@Override
	public void initData() {
		instance = this;

		itemsView.setMode(PullToRefreshBase.Mode.BOTH);
		items = new ArrayList<ShirtBean>();
		// The adapter shares this list, so adding rows and calling notifyDataSetChanged is enough
		// to show them.
		mAdapter = new MyShareAdapter(items, this);
		itemsView.setAdapter(mAdapter);

		mNet = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				Gson gson = new Gson();
				ShareResult bean = gson.fromJson(json.toString(), ShareResult.class);
				List<ShirtBean> lst = null;
				// Only msgcode 1 touches the list or the empty-state views.
				if (bean.getMsgcode() == 1) {
					lst = bean.getData();
					if (lst != null && lst.size() > 0) {
						// A page holding exactly mLimit rows may have more after it. With limit
						// 10, 10 rows allow a page-2 pull, and 7 rows stop paging. An empty or
						// null page stops it too.
						if (lst.size() == mLimit) {
							isLoadMore = true;
						} else {
							isLoadMore = false;
						}

						// Pages are appended, so rows pile up across pull-ups; only a pull-down
						// clears them.
						items.addAll(lst);

					} else {
						isLoadMore = false;
					}
					mAdapter.notifyDataSetChanged();
					itemsView.postDelayed(new Runnable() {

						@Override
						public void run() {
							itemsView.onRefreshComplete();
						}
					}, 1000);
					if (items == null || items.size() == 0) {
						itemsView.setVisibility(View.GONE);
						mNoDataLayout.setVisibility(View.VISIBLE);
					} else {
						if (items != null && items.size() > 0) {
							itemsView.setVisibility(View.VISIBLE);
							mNoDataLayout.setVisibility(View.GONE);
						}
					}
				} else {
					itemsView.onRefreshComplete();
				}

			}

			@Override
			public void doNetFaild(String msg) {
				// The guard keeps the page at 1 or above, so a failed first load leaves it at 1.
				if (mPageIndex > 1) {
					mPageIndex--;
				}
				itemsView.onRefreshComplete();
				T.showShort(ShareOrderListActivity.this, msg + "");
			}
		};

		startNet();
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

	/**
	 * Stores the row index and its current praise count; each request copies them when created,
	 * so its response updates its own row. Codes other than 109 and 131 send nothing.
	 */
	public void initNet(int netCode, String sid, int position, int num) {

		mPosition = position;
		mNum = num;
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", AppUtil.getUid());
		param.put("sid", sid);
		Gson g = new Gson();
		switch (netCode) {

		// The position is later used directly as an index into items, so callers pass the row's
		// index there, not a ListView position that counts the header.
		case 109:// 点赞
			PraiseNet psNet = new PraiseNet(this);
			psNet.start("109", g.toJson(param), true);
			break;

		case 131:// 取消点赞
			CancelPraiseNet cPsNet = new CancelPraiseNet(this);
			cPsNet.start("131", g.toJson(param),
					true);
			break;
		default:
			break;
		}

	}

	/**
	 * On msgcode 1 the row shows num + 1 and is marked praised, so a count of 4 becomes "5".
	 */
	class PraiseNet extends NetConnection {
		private final int position = mPosition, num = mNum;

		public PraiseNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject json) {
			// optInt yields 0 when msgcode is absent, so such a reply counts as failure and
			// changes nothing.
			int msgcode = json.optInt("msgcode");
			if (msgcode == 1) {
				try {

					// The count comes from the value captured at request time, not from the row's
					// current one, and is stored back as a string.
					items.get(position).setPraise_num(
							(num + 1) + "");
					items.get(position).setIs_praise(1);
					mAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void doNetFaild(String msg) {
			// A failed request only shows the message; the row keeps its count and its state.
			T.showShort(instance, msg + "");
		}
	}

	/**
	 * On msgcode 1 the row shows num - 1 and is marked not praised. Msgcode 13 gets its own
	 * toast.
	 */
	class CancelPraiseNet extends NetConnection {
		private final int position = mPosition, num = mNum;

		public CancelPraiseNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject json) {
			int msgcode = json.optInt("msgcode");
			if (msgcode == 1) {
				try {

					items.get(position).setPraise_num(
							(num - 1) + "");
					items.get(position).setIs_praise(0);

					mAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msgcode == 13) {
				T.showShort(instance, "还未点赞");
			}
		}

		@Override
		public void doNetFaild(String msg) {
			T.showShort(instance, msg + "");
		}
	}

}
