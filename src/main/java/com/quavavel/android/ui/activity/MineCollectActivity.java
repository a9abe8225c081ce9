/*
 * Shows the user's collected items as a paged pull-to-refresh list, fetched with request code
 * "117" using uid, page_num and limit. One NetConnection serves both fetch and delete, so
 * netStatus must be set just before each net.start to tell the shared callback which reply it is
 * handling. Pull-down resets to page 1 and clears the rows. Pull-up asks for the next page only if
 * the last page came back full. A long press offers delete (code "164"), after which the whole
 * list is reloaded from page 1. Tapping a row stores its sid and opens the detail screen.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.adapter.CollectAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.gsonbean.Shirt;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.Refresh;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MineCollectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TextView tv_title;
	private ImageView iv_left;
	private Context mContext;
	private List<ShirtBean> mList; // 收藏列表数据
	private PullToRefreshListView mListView; // 下拉列表
	/**
	 * Starts at 1; reset to 1 on pull-down and after a delete, and stepped back when a page fetch
	 * fails.
	 */
	private int mPageIndex = 1; // 页码
	private int mLimit = 10; // 每页显示信息条数
	private NetConnection net;
	/**
	 * Read by the callback when a reply arrives, so if two requests overlap, both replies are
	 * handled by the type of the later one.
	 */
	private int netStatus;
	private final int NET_GETDATA = 1;
	private final int NET_DELETE = 2;

	private String uid = "";

	private CollectAdapter mAdapter;
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_collect);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// 建立整个菜单组
		menu.add(0, 0, 0, "删除");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 按照定义的组ID和元素ID来获得菜单项
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Positions are one ahead of mList indices here, so a long press at position 3 deletes
		// mList.get(2).
		int id = info.position;
		switch (item.getItemId()) {
		case 0:
			netStatus = NET_DELETE;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", uid);
			map.put("sid", mList.get(id - 1).getSid());
			Gson gson = new Gson();
			net.start("164", gson.toJson(map)
					.toString(), true);
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		mListView = (PullToRefreshListView) findViewById(R.id.gridView);
		// The context menu is registered on the inner ListView that the pull-to-refresh wrapper
		// holds.
		registerForContextMenu((ListView) mListView.getRefreshableView());
	}

	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("我的收藏");
		iv_left.setVisibility(View.VISIBLE);
		Refresh.initRefresh(mListView, PullToRefreshBase.Mode.BOTH);
		// Empty string if no uid has been stored.
		uid = ApplicationUtil.sp.getString("uid", "");
		// This same list is handed to the adapter, and later code changes it in place and calls
		// notifyDataSetChanged instead of replacing it.
		mList = new LinkedList<ShirtBean>();
		mAdapter = new CollectAdapter(mList, mContext);
		mListView.setAdapter(mAdapter);
		net = new NetConnection(this) {
			@Override
			public void doNetSucced(JSONObject json) {
				switch (netStatus) {
				case NET_GETDATA:
					Gson gson = new Gson();
					Shirt shirt = gson.fromJson(json.toString(), Shirt.class);
					List<ShirtBean> list = new LinkedList<ShirtBean>();
					list = shirt.getData().getList();
					if (list != null && list.size() > 0) {
						// A full page means more may follow. With limit 10, getting 10 items
						// allows page 2, while getting 7 stops paging. An empty page stops it too.
						if (list.size() == mLimit) {// 如果满载 则可以继续上拉加载。
							isLoadMore = true;
						} else {
							isLoadMore = false;
						}

						// Pages accumulate, so a reload must clear mList first or old rows would
						// repeat.
						mList.addAll(list);
					} else {
						isLoadMore = false;
					}
					mAdapter.notifyDataSetChanged();
					// The refresh indicator is closed one second after the data update, not at
					// once.
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					}, 1000);
					break;
				case NET_DELETE:
					// The reply's content is not checked; any success reply to a delete clears the
					// list and refetches page 1.
					mList.clear();
					mPageIndex = 1;
					AddItemToContainer();
					break;
				}
			}

			@Override
			public void doNetFaild(String error) {
				T.showShort(mContext, error + "");
				// Undoing the increment makes the next pull-up retry the same page: if page 3
				// fails, mPageIndex returns to 2 and the next pull-up asks for 3 again.
				if (netStatus == NET_GETDATA && mPageIndex > 1) {
					mPageIndex--;
				}
				mListView.onRefreshComplete();
			}
		};
		// The first fetch must come after net is assigned, because AddItemToContainer calls
		// net.start.
		AddItemToContainer();
	}

	// 从服务器获取数据
	private void AddItemToContainer() {
		netStatus = NET_GETDATA;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		// page_num and limit go into the JSON as numbers, e.g.
		// {"uid":"…","page_num":1,"limit":10}.
		map.put("page_num", mPageIndex);
		map.put("limit", mLimit);
		Gson gson = new Gson();
		String json = gson.toJson(map).toString();
		net.start("117", json, true);
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (isLoadMore) {// 允许加载更多
					mPageIndex = mPageIndex + 1;
					AddItemToContainer();
				} else {// 不允许加载更多
					// With no more pages, only the refresh indicator is ended, after the same
					// one-second delay.
					mAdapter.notifyDataSetChanged();
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					}, 1000);
				}
			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Clearing before the fetch keeps the new page 1 from being appended after the old
				// rows.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				mPageIndex = 1;
				AddItemToContainer();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			AppUtil.saveSizeState(false);
			// Uses the same one-off position offset as the context menu; the detail screen gets no
			// intent extras, so the sid stored through AppUtil is what carries the selection.
			AppUtil.saveSid(mList.get(position - 1).getSid());
			startActivity(new Intent(MineCollectActivity.this,
					NewCustomDetailActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
