/*
 * Shows a paged, pull-up-to-load list of shirts with a header area that displays the selected
 * shirt's image, introduction, price and buyer count. onCreateView must run initViews, then
 * initData, then addListeners, because initData uses the found views and the listeners use net,
 * mList and mAdapter. initData creates one NetConnection whose success callback appends each page
 * to mList and redraws the header for mPosition. Its failure callback rolls the page counter back.
 * Item clicks change mPosition. The header image opens a detail screen with the shown sid, and the
 * cart icon opens size selection with the shirt at mPosition.
 */
package com.quavavel.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.adapter.HomePageAdapter;
import com.quavavel.android.base.BaseFragment;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.gsonbean.Shirt;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.GoodsDetailActivity;
import com.quavavel.android.ui.activity.SelectSizeActivity;
import com.quavavel.android.utils.Refresh;
import com.quavavel.android.utils.T;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class HomePageFragment extends BaseFragment {
	private PullToRefreshListView listView;
	private ImageView iv_shirt, iv_shoppingCart, iv_next, iv_right;
	private TextView tv_introduce, tv_realPrice, tv_buyMan, tv_title;
	private List<ShirtBean> mList;
	private HomePageAdapter mAdapter;
	private String sid = "";
	private ShirtBean shirtBean;
	private NetConnection net;

	/**
	 * Pages start at 1; pull-up raises it before the request and a failure lowers it again, so a
	 * retry asks for the same page.
	 */
	private int mPageIndex = 1;
	private int mLimit = 10;
	/**
	 * Index into mList of the shirt shown in the header; it is kept across page loads so appended
	 * pages do not change the selection.
	 */
	public int mPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_home_page, null);
		initViews(view);
		initData();
		addListeners();
		return view;
	}

	@Override
	public void initViews(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		iv_shoppingCart = (ImageView) view.findViewById(R.id.iv_shoppingCart);
		iv_next = (ImageView) view.findViewById(R.id.iv_next);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_shirt = (ImageView) view.findViewById(R.id.iv_shirt);
		tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);
		tv_realPrice = (TextView) view.findViewById(R.id.tv_realPrice);
		tv_buyMan = (TextView) view.findViewById(R.id.tv_buyMan);
	}

	@Override
	public void initData() {
		tv_title.setText("首页");
		iv_right.setImageResource(R.drawable.icon_3d);
		iv_right.setVisibility(View.GONE);
		// Only pulling from the end is enabled, so onPullDownToRefresh stays empty and only
		// onPullUpToRefresh loads data.
		Refresh.initRefreshNoFont(listView, PullToRefreshBase.Mode.PULL_FROM_END);
		shirtBean = new ShirtBean();
		mList = new LinkedList<ShirtBean>();
		mAdapter = new HomePageAdapter(mList, this);
		listView.setAdapter(mAdapter);
		net = new NetConnection(getActivity()) {
			@Override
			public void doNetSucced(JSONObject jObject) {
				Log.i("HomePage", jObject.toString());
				Shirt shirt = new Gson().fromJson(jObject.toString(),
						Shirt.class);
				List<ShirtBean> tempList = new LinkedList<ShirtBean>();
				tempList = shirt.getData().getList();
				// An empty or missing page list is taken as the end of the data; mList is left as
				// it was.
				if (tempList != null && tempList.size() > 0) {
					mList.addAll(tempList);
				} else {
					T.showLong(mContext, "没有更多数据！");
				}
				mAdapter.notifyDataSetChanged();
				// The refresh indicator is closed after a one-second delay rather than at once.
				listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 1000);
				if (mList == null || mList.size() == 0) {
					T.showLong(mContext, "没有数据！");
				} else {
					// Redraws the header after every page, which also fills it on the first
					// successful load at index 0.
					showShirtInfo(mPosition);
				}
			}

			@Override
			public void doNetFaild(String msg) {
				T.showLong(mContext, msg + "");
				listView.onRefreshComplete();
				// Example: a pull-up moved the counter to 3 and the request failed, so it returns
				// to 2 and the next pull-up asks for page 3 again; page 1 is never rolled back
				// below 1.
				if (mPageIndex > 1) {
					mPageIndex--;
				}
			}
		};
		// The first page is requested as soon as the adapter and connection exist.
		AddItemToContainer(mPageIndex, mLimit);
	}

	/**
	 * The parameter shadows the field, so this method only reads the value it is given. The body
	 * sent is JSON such as {"page_num":2,"limit":10}.
	 */
	private void AddItemToContainer(int mPageIndex, int limit) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page_num", mPageIndex);
		map.put("limit", limit);
		Gson gson = new Gson();
		net.start("124", gson.toJson(map).toString(), true);
	}

	@Override
	public void addListeners() {
		iv_shoppingCart.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		iv_shirt.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Compares the whole list size with one page size: with 7 items the first page was
				// short, so no request is made; with 10 or more items the next page is always
				// requested.
				if (mList.size() < mLimit) {
					mAdapter.notifyDataSetChanged();
					listView.postDelayed(new Runnable() {

						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);
					T.showLong(mContext, "没有更多数据！");
				} else {
					// Pre-increment updates the field before it is sent.
					AddItemToContainer(++mPageIndex, mLimit);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The pull-to-refresh list puts a header row at position 0 of the inner ListView,
				// so position 1 maps to mList index 0.
				showShirtInfo(position - 1);
				shirtBean = mList.get(position - 1);
				mPosition = position - 1;
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void showShirtInfo(int position) {
		ShirtBean bean = mList.get(position);
		if (!TextUtils.isEmpty(bean.getImg())) {
			ImageLoader.getInstance().displayImage(bean.getImg(), iv_shirt);
		}
		tv_introduce.setText(bean.getIntroduce());
		// Throws if real_price is null or not numeric; for "2.5" the text becomes "￥2.50".
		double d = Double.parseDouble(bean.getReal_price());
		DecimalFormat df = new DecimalFormat("0.00");
		tv_realPrice.setText("￥" + df.format(d));
		tv_buyMan.setText("已有" + bean.getBuy_man() + "人购买");
		// Kept for the detail screen; stays empty until a shirt has been shown.
		sid = bean.getSid();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_shirt:
		case R.id.iv_next:
			intent = new Intent(getActivity(), GoodsDetailActivity.class);
			intent.putExtra("sid", sid);
			startActivity(intent);
			break;
		case R.id.iv_shoppingCart:
			// The shirt shown in the header; needs mList to be non-empty.
			if (mList.isEmpty()) {
				break;
			}
			shirtBean = mList.get(mPosition);
			intent = new Intent(getActivity(), SelectSizeActivity.class);
			intent.putExtra("intentId", 33);
			intent.putExtra("shirtBean", shirtBean);
			intent.putExtra("shopcar", 1);
			startActivity(intent);
			// Slides the new screen in from below; 0 leaves the current screen without an exit
			// animation.
			getActivity().overridePendingTransition(R.anim.in_from_down, 0);
			break;
		default:
			break;
		}
	}
}
