/*
 * Shows a pull-to-refresh list of suits, fetched one page at a time, and opens
 * MultipleGoodsActivity for the tapped suit. Requests go through AddItemToContainer to the
 * NetConnection created in initData. Its success callback appends each page to mList and sets
 * isLoadMore from that page's size, which onLoadMore reads to decide whether to request another
 * page. onResume and pull-down reset currentPage to 1 and clear mList first, because results are
 * only ever appended. The failure callback steps currentPage back after a failed page.
 */
package com.quavavel.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.adapter.SuitsAdapter;
import com.quavavel.android.base.BaseFragment;
import com.quavavel.android.bean.SuitsBaseBean;
import com.quavavel.android.bean.SuitsBean;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.goods.MultipleGoodsActivity;
import com.quavavel.android.utils.Refresh;
import com.quavavel.android.utils.T;
import com.umeng.a.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推荐页
 */
public class RecommendFragment extends BaseFragment {

	private PullToRefreshListView listView;
	private ImageView iv_top;
	private SuitsAdapter adapter;
	private NetConnection net;
	/**
	 * Holds every loaded page in order. The adapter shares this same instance, so it is cleared in
	 * place rather than replaced whenever it is non-null.
	 */
	private List<SuitsBean> mList = new ArrayList<SuitsBean>();
	private int currentPage = 1;
	private int page_num = 10;
	private int mType = 0;
	private ArrayList<SuitsBean> result = new ArrayList<SuitsBean>();
	private View layout_noData;
	/**
	 * Each successful response sets this: it becomes true only when the latest page held exactly
	 * page_num items. It starts false, so a pull-up before any response ends without a request.
	 */
	private boolean isLoadMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mInflate = inflater.inflate(R.layout.fragment_recommend, null);

		initViews(mInflate);
		initData();
		addListeners();

		return mInflate;
	}

	@Override
	public void initViews(View v) {
		listView = (PullToRefreshListView) v.findViewById(R.id.listView);
		iv_top = (ImageView) v.findViewById(R.id.iv_top);
		layout_noData = v.findViewById(R.id.layout_noData);
	}

	@Override
	public void initData() {
		//默认开启上拉加载+下拉刷新
		Refresh.initRefresh(listView, Mode.BOTH);
		// The adapter receives this fragment and the same mList instance that doNetSucced fills.
		adapter = new SuitsAdapter(mList, this);
		listView.setAdapter(adapter);

		net = new NetConnection(getActivity()) {

			@Override
			public void doNetSucced(JSONObject json) {
				Gson jc = new Gson();
				SuitsBaseBean s = jc.fromJson(json.toString(), SuitsBaseBean.class);
				result = s.getData();
				
				if(result != null && result.size() >0){
					listView.setVisibility(View.VISIBLE);
					layout_noData.setVisibility(View.GONE);
					
					// A full page of page_num (10) items means another page may exist, and a
					// shorter one stops further loading. An empty response stops it too.
					if(result.size() == page_num){
						isLoadMore = true;
					}else{
						isLoadMore = false;
					}
					mList.addAll(result);
				}else{
					isLoadMore = false;
					T.showLong(getActivity(), "没有更多数据！");
				}

				adapter.notifyDataSetChanged();
				//延时一秒结束刷新
				listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 1000);
				
				// This check runs after the append, so an empty later page keeps the rows already
				// shown. Only an empty list overall shows layout_noData.
				if(mList == null || mList.size() == 0){
					listView.setVisibility(View.GONE);
					layout_noData.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void doNetFaild(String result) {
				T.showLong(getActivity(), result + "");
				listView.onRefreshComplete();
				// Undoes onLoadMore's pre-increment so the failed page is requested again on the
				// next pull-up. isLoadMore keeps its previous value.
				if(currentPage > 1){
					currentPage--;
				}
			}
		};
	}

	@Override
	public void addListeners() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(getActivity(),
							MultipleGoodsActivity.class);
					intent.putExtra("intentId", 1);
					// Row 0 belongs to the pull-to-refresh header, so mList is indexed with
					// position - 1. The position extra, however, carries the raw row position.
					intent.putExtra("sid", mList.get(position - 1).getSids());
					intent.putExtra("name", mList.get(position - 1).getName());
					intent.putExtra("position", position);
					// Started on the parent fragment with request code 50.
					getParentFragment().startActivityForResult(intent,
							50);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onLoadMore();
			}
		});
		
		iv_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls the inner ListView, rather than the pull-to-refresh wrapper, back to its
				// first row.
				listView.getRefreshableView().setSelection(0);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * start is sent as the page number (page_num) and end as the page size (limit). Both are
	 * serialized with Gson and passed to net together with "114".
	 */
	private void AddItemToContainer(int start, int end) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page_num", start);
		params.put("limit", end);

		Gson jc = new Gson();
		String infoStr = jc.toJson(params).toString();
		net.start("114", infoStr, true);
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    	// Paired with the c_2.b call in onPause. Both calls receive this class's simple name.
    	c_2.a(getClass().getSimpleName());
    	currentPage = 1;
    	if (mList != null )
    		mList.clear();
    	else
    		mList = new ArrayList<SuitsBean>();
    	// The adapter is notified right after clearing, so it stops showing the removed rows while
    	// page 1 loads.
    	adapter.notifyDataSetChanged();
		AddItemToContainer(1, 10);
    }
	
	@Override
	public void onPause() {
		super.onPause();
		c_2.b(getClass().getSimpleName());
	}

	public void onRefresh() {
		mType = 1;
		currentPage = 1;

		if (mList != null && mList.size() > 0) {
			mList.clear();
			adapter.notifyDataSetChanged();
		}else if(mList == null){
			mList = new ArrayList<SuitsBean>();
		}
		AddItemToContainer(currentPage, page_num);
	}

	public void onLoadMore() {
		mType = 2;
		
		if(isLoadMore){
			// For example, page 1 returns 10 items, so isLoadMore is true and page 2 is requested.
			// If page 2 returns 4 items, isLoadMore turns false, and the next pull-up goes to the
			// else branch.
			AddItemToContainer(++currentPage, page_num);
		}else{
			adapter.notifyDataSetChanged();
			//延时一秒结束刷新
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 1000);
				
			T.showLong(getActivity(), "没有更多数据！");
		}
	}
}
