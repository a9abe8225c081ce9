/*
 * Shows paged reviews for the item whose sid, color and size arrive as intent extras.
 * AddItemToContainer sends request 108 with sid, page_num and limit. The success handler parses
 * the reply with Gson into Comment, appends the page to mList, stamps every entry with the passed
 * color and size, and switches between the list and the no-data layout. Pulling down clears the
 * list and reloads page 1, and pulling up asks for the next page.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.adapter.CommentAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.CommentBean;
import com.quavavel.android.gsonbean.Comment;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.Refresh;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论
 *
 */
public class CommentActivity extends BaseActivity{
	private Context mContext;
	private NetConnection net;
	private TextView tv_title;
	private ImageView iv_left;
	private PullToRefreshListView listView;
	private View layout_noData;
	private CommentAdapter mAdapter;
	private List<CommentBean> mList;
	private String sid = "";
	private String color = "";
	private String size = "";
	/**
	 * mPageIndex is the 1-based page last requested; mLimit is the number of items asked for per
	 * page.
	 */
	private int mPageIndex = 1, mLimit = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
	}
	
	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		layout_noData = findViewById(R.id.layout_noData);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
	}
	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("评价");
		iv_left.setVisibility(View.VISIBLE);
		Refresh.initRefresh(listView, PullToRefreshBase.Mode.BOTH);
		// getStringExtra returns null for a missing extra instead of throwing, so sid, color or
		// size can end up null.
		try {
			sid = getIntent().getStringExtra("sid");
			color = getIntent().getStringExtra("color");
			size = getIntent().getStringExtra("size");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mList = new ArrayList<CommentBean>();
		mAdapter = new CommentAdapter(mList, mContext);
		listView.setAdapter(mAdapter);
		
		// 网络请求部分
		net = new NetConnection(mContext) {
			@Override
			public void doNetSucced(JSONObject object) {
				try {
					Gson gson = new Gson();
					Comment comment = gson.fromJson(object.toString(), Comment.class);
					if(comment.getMsgcode() == 1){
						List<CommentBean> list = comment.getData().getList();
						// An empty or missing list on a later page leaves the entries already
						// loaded on screen.
						if(list != null && list.size() > 0){
							layout_noData.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							mList.addAll(list);
							// Loops over all of mList, not just the new page, so earlier entries
							// are rewritten with the same values.
							for (CommentBean bean : mList) {
								bean.setColor(color);
								bean.setSize(size);
							}
						}
						mAdapter.notifyDataSetChanged();
						// The refresh indicator is closed one second later rather than at once.
						listView.postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.onRefreshComplete();
							}
						}, 1000);
						// The no-data layout appears only when nothing is loaded at all, for
						// example when page 1 comes back empty.
						if (mList == null || mList.size() == 0) {
							layout_noData.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					} else {
						// A msgcode other than 1 only ends the refresh and leaves the list
						// unchanged.
						listView.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String failedMsg) {
				T.showLong(mContext, "" + failedMsg);
				listView.onRefreshComplete();
			}
		};
		AddItemToContainer(sid, mPageIndex, mLimit);
	}

	private void AddItemToContainer(String sid, int page_num, int limit) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sid", sid);
		map.put("page_num", page_num);
		map.put("limit", limit);
		Gson gson = new Gson();
		String json = gson.toJson(map).toString();
		net.start("108", json, true);
	}
	
	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 上拉刷新
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Fewer than mLimit items in total means page 1 was short, so no request is made.
				// Example: with mLimit 10, 7 items only end the gesture, while 10 items request
				// page 2.
				if (mList.size() < mLimit) {
					mAdapter.notifyDataSetChanged();
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);
				} else {
					// The pre-increment advances mPageIndex before the request, so it stays
					// advanced even if that request fails.
					AddItemToContainer(sid, ++mPageIndex, mLimit);
				}
			}
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is cleared before page 1 is reloaded, so the fresh page is not appended
				// after the old entries.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				mPageIndex = 1;
				AddItemToContainer(sid, mPageIndex, mLimit);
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
}
