/*
 * Lists the user's refund and after-sales requests page by page in a pull-to-refresh list.
 * AddItemToContainer sends a page request through the shared NetConnection. Its success callback
 * parses RefundBaseModel, clears the list when the page is 1, appends the new page and updates
 * isLoadMore. Pulling down resets to page 1, pulling up fetches the next page only while
 * isLoadMore is true, and tapping a row opens RefundDetailActivity with that row's id as "rid".
 * mList backs the adapter, so each change to it is followed by notifyDataSetChanged.
 */
package com.quavavel.android.ui.activity.returngoods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.Refresh;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RefundListActivity extends BaseActivity {


	private Context mContext;

	private PullToRefreshListView mListView;
	private RefundAdapter mAdapter;
	private List<RefundModel> mList;
	private TextView tv_title;
	private ImageView iv_left;

	private NetConnection net;
	/**
	 * mPageIndex counts from 1 and holds the page last requested. mLimit is both the page size
	 * sent and the full-page test.
	 */
	private int mPageIndex = 1;
	private int mLimit = 10;
	
	private final int NET_GETDATA = 1;
	/**
	 * Set to NET_GETDATA before each request, and the success callback only handles that value.
	 */
	private int netStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_list);
	}
	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		mListView = (PullToRefreshListView) findViewById(R.id.refund_listView);
	}

	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("退款/售后");
		iv_left.setVisibility(View.VISIBLE);
		
		Refresh.initRefresh(mListView, PullToRefreshBase.Mode.BOTH);
		
		mList = new ArrayList<RefundModel>();
		
		mAdapter = new RefundAdapter(mList, mContext);
		mListView.setAdapter(mAdapter);
		
		net = new NetConnection(this) {
			@Override
			public void doNetSucced(JSONObject json) {
				switch(netStatus){
				case NET_GETDATA:
					Gson gson = new Gson();
					
					RefundBaseModel base = gson.fromJson(json.toString(), RefundBaseModel.class);
					List<RefundModel> tmpList = base.getData();
					// Page 1 replaces the whole list, whether it comes from the first load or from
					// a pull-down.
					if (mPageIndex == 1) {
						mList.clear();
						mAdapter.notifyDataSetChanged();
					}
					
					if(tmpList != null && tmpList.size() > 0){
						// A full page means more may follow: 10 items sets isLoadMore and 7 clears
						// it. When the total is an exact multiple of 10, the next pull-up returns
						// empty and shows the no-more toast.
						if(tmpList.size() == mLimit){
							isLoadMore = true;
						}else{
							isLoadMore = false;
						}
						
						mList.addAll(tmpList);
						mAdapter.notifyDataSetChanged();
						
						mListView.onRefreshComplete();
						
					}else{
						// An empty or null page marks the last page. onRefreshComplete still runs
						// so the pull indicator stops.
						isLoadMore = false;
						Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
						
						mListView.onRefreshComplete();
					}
						
					break;
				}
				
			}

			@Override
			public void doNetFaild(String error) {
				T.showShort(mContext, error + "");
				// Undoes the advance made before a failed pull-up, so the next pull-up asks for
				// the same page again. Page 1 is never lowered.
				if (mPageIndex > 1) {
					mPageIndex--;
				}
				mListView.onRefreshComplete();
			}
		};
		
		// First load requests page 1 with 10 rows.
		AddItemToContainer(mPageIndex, mLimit);

	}
	
	private void AddItemToContainer(int pageNum, int limit) {
		netStatus = NET_GETDATA;
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("uid", AppUtil.getUid());
		param.put("page_num", pageNum);
		param.put("limit", limit);
		
		String json = new Gson().toJson(param).toString();
		net.start("194", json, true);
	}

	/**
	 * Starts false, so pulling up only stops the indicator until a full page has arrived.
	 */
	private boolean isLoadMore = false;

	public RefundListActivity() {
		isLoadMore = false;
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, RefundDetailActivity.class);
				// position counts the pull-to-refresh header row
				intent.putExtra("rid", mList.get(position-1).getId());
				startActivity(intent);
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (isLoadMore) {
					// The index advances before the request is sent and is stepped back if the
					// request fails.
					AddItemToContainer(++mPageIndex, mLimit);
				} else {
					// With no more pages, the pull-up indicator is stopped without sending a
					// request.
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The list is replaced when page 1 arrives. isLoadMore is then recomputed from
				// that response.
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
		}
	}

}
