/*
 * Shows the user's points total and a paged, pull-to-refresh list of point records, plus a help
 * link that stores index 2 and opens HtmlActivity. initData binds the adapter to mList and calls
 * loadData, which requests page mPageIndex with mLimit rows. PointNet parses the reply into
 * Manage, clears mList for page 1, appends the rows, and switches between the list and the empty
 * layout_data view. Pull-down resets to page 1, while pull-up moves to the next page only if the
 * last page came back full, as recorded in isLoadMore.
 */
package com.quavavel.android.ui.activity.point;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.adapter.PointManageAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ManageBean;
import com.quavavel.android.gsonbean.Manage;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.HtmlActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.Refresh;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的积分
 */
public class NewPointActivity extends BaseActivity {

	private Context mContext;
	private TextView text_point;

	private TextView tv_title;
	private ImageView iv_left;
	private TextView text_help;

	private PullToRefreshListView listView;
	private PointManageAdapter mAdapter;
	private List<ManageBean> mList;
	/**
	 * A 1-based page number that pull-up increments and pull-down resets to 1. A failed request
	 * rolls it back by one.
	 */
	private int mPageIndex = 1;
	private int mLimit = 10;
	/**
	 * True when the last page returned exactly mLimit rows, meaning another page may exist.
	 */
	private boolean isLoadMore = false;
	private View layout_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_new);
	}

	@Override
	public void addListeners() {
		// 左上角按钮监听事件
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 积分说明监听
		text_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// htmlActivity-type2
				AppUtil.saveHtmlIndex(2);
				startActivity(new Intent(NewPointActivity.this,
						HtmlActivity.class));
			}
		});

		// 刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageIndex = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isLoadMore) {
					mPageIndex++;
					loadData();
				} else {
					// With no more pages to fetch, no request is sent and only the refresh
					// indicator is closed, after one second.
					mAdapter.notifyDataSetChanged();
					listView.postDelayed(new Runnable() {
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initViews() {
		text_point = (TextView) findViewById(R.id.text_point);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		text_help = (TextView) findViewById(R.id.text_help);
		listView = (PullToRefreshListView) findViewById(R.id.point_listView);
		layout_data = findViewById(R.id.layout_data);
	}

	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("我的积分");
		// 显示左上角按钮
		iv_left.setVisibility(View.VISIBLE);

		// 初始化刷新
		Refresh.initRefresh(listView, PullToRefreshBase.Mode.BOTH);
		// 数据
		mList = new ArrayList<ManageBean>();
		mAdapter = new PointManageAdapter(mContext, mList, 0);
		listView.setAdapter(mAdapter);

		loadData();
	}

	// 加载积分数据
	private void loadData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppUtil.getUid());
		map.put("page_num", mPageIndex);
		map.put("limit", mLimit);
		final Gson converter = new Gson();
		new PointNet(this).start("140",
				converter.toJson(map), true);

	}

	class PointNet extends NetConnection {

		public PointNet(Context ctx) {
			super(ctx);
		}

		@Override
		public void doNetSucced(JSONObject jo) {
			try {
				Manage mManage = new Gson().fromJson(jo.toString(), Manage.class);
				if (mManage.getMsgcode() == 1) {
					List<ManageBean> list = mManage.getData().getList();
					// Page 1 replaces the list instead of appending to it, so a pull-down refresh
					// does not duplicate rows.
					if (mPageIndex == 1) {
						mList.clear();
					}
					// 积分
					String allscore = mManage.getData().getAllscore();
					if (!TextUtils.isEmpty(allscore))
						text_point.setText(allscore);

					if (list != null && list.size() > 0) {
						// Example with mLimit 10: 10 rows set isLoadMore to true and 7 rows set it
						// to false. If the final page holds exactly 10 rows, one more pull-up
						// returns nothing and clears the flag.
						if (list.size() == mLimit) {
							isLoadMore = true;
						} else {
							isLoadMore = false;
						}
						mList.addAll(list);
					} else {
						isLoadMore = false;
					}
					// The empty-state view replaces the list only when no rows have been loaded on
					// any page.
					if (mList != null && mList.size() != 0) {
						layout_data.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					} else {
						layout_data.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
					// The refresh indicator is closed 1000 ms after the list update.
					listView.postDelayed(new Runnable() {
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);
				} else {
					listView.onRefreshComplete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void doNetFaild(String str) {
			T.showLong(mContext, str + "");
			// Undoes the pull-up increment so that the next pull-up retries the same page. Page 1
			// is never decremented.
			if (mPageIndex > 1) {
				mPageIndex--;
			}
			listView.onRefreshComplete();
		}
	}
}
