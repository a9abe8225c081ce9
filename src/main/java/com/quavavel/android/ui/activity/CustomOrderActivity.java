/*
 * Shows the user's custom orders in a pull-to-refresh list that pages through either the paid or
 * the unpaid tab, and starts order actions. One shared connection, mNet, handles list loads,
 * confirm-receipt and remind requests, and its reply handler branches on net_flag, so each caller
 * sets net_flag before starting a request. A cancel instead uses a connection of its own, built by
 * newNet for the row it removes. Paging uses mPageIndex and mLimit, and ispay_flag records which
 * tab the loaded rows belong to so that a reply for another tab replaces them rather than
 * appending.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.adapter.OrderAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.OrderBean;
import com.quavavel.android.bean.OrderShirtBean;
import com.quavavel.android.gsonbean.Order;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.Refresh;
import com.quavavel.android.utils.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//我的定制订单
public class CustomOrderActivity extends BaseActivity {
	/**
	 * Set to this in initData; used as the Context for toasts, intents and the adapter.
	 */
	private CustomOrderActivity mContext;
	private RadioGroup mRadioGroup;
	private PullToRefreshListView mListView;
	private Button btn_right;// 编辑
	private NetConnection mNet;
	private OrderAdapter mAdapter;
	private List<OrderBean> items;
	/**
	 * The reply handler reads this when the reply arrives, not when the request was sent.
	 */
	private int net_flag = 0; // 0获取订单，1取消订单(删除定制单)，2确认收货，3提醒发货
	private int ispay = 1;			// 是否支付 1是已支付，2是未支付	
	/**
	 * A list reply whose tab (ispay) differs from this clears items before appending; it is set to
	 * ispay after a non-empty load and before each pull-up.
	 */
	private int ispay_flag = 0;		// 上次加载列表时的支付类型
	private String uid = "";
	/**
	 * Pull-down, tab switches and onResume reset mPageIndex to 1 and pull-up increments it.
	 */
	private int mPageIndex = 1, mLimit = 10;
	private View layout_noData;
	private ArrayList<OrderShirtBean> shirtBeanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_custom_order);
	}

	@Override
	public void initViews() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的定制");
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_noData = findViewById(R.id.layout_noData);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("编辑");
		btn_right.setVisibility(View.VISIBLE);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// This default tab matches ispay's starting value of 1.
		mRadioGroup.check(R.id.rb_yes);
		mListView = (PullToRefreshListView) findViewById(R.id.custom_order_listView);
	}

	@Override
	public void initData() {
		mContext = this;
		uid = ApplicationUtil.sp.getString("uid", "");
		shirtBeanList = new ArrayList<OrderShirtBean>();
		
		// BOTH enables pull-down and pull-up, which the OnRefreshListener2 in addListeners
		// handles.
		Refresh.initRefresh(mListView, PullToRefreshBase.Mode.BOTH);
		
		items = new ArrayList<OrderBean>();
		mAdapter = new OrderAdapter(items, mContext, 1, 0);
		mListView.setAdapter(mAdapter);
		
		// Built with no target row, so a flag-1 reply arriving here would try to remove null from
		// items.
		mNet = newNet(null);
	}

	/**
	 * A cancel gets a connection of its own, made for its row (target), so its reply removes that
	 * row; every other request shares mNet, made with none.
	 */
	private NetConnection newNet(final OrderBean target) {
		return new NetConnection(CustomOrderActivity.this) {
			@Override
			public void doNetSucced(JSONObject json) {
				Log.e("CustomOrderNet", json.toString());
				try {
					// mNet serves every request but a cancel, so net_flag must be set before
					// start; it tells which request this reply answers.
					if (net_flag == 0) {
						Gson gson = new Gson();
						// Example: rows from the paid tab (ispay_flag 1) are dropped when the
						// unpaid tab's reply (ispay 2) arrives.
						if(ispay_flag != ispay)
							items.clear();
						Order order = gson.fromJson(json.toString(), Order.class);
						// A reply without data throws here; the catch below ends the refresh and says so.
						List<OrderBean> list = order.getData().getList();
						if(list != null && list.size() > 0){
							layout_noData.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							// Pages append, so after page 2 items holds up to 20 rows in server
							// order.
							items.addAll(list);
						}else{
							//暂无更多数据
							mAdapter.notifyDataSetChanged();
							mListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mListView.onRefreshComplete();
								}
							}, 1000);
							T.showLong(mContext, "没有更多数据！");
						}
						// Checked after the append, so an empty page keeps earlier rows visible;
						// the no-data view shows only when nothing is loaded at all.
						if(items != null && items.size() > 0){
							mAdapter.notifyDataSetChanged();
							// The refresh indicator is ended 1000 ms later rather than at once,
							// both here and in the empty-page branch.
							mListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mListView.onRefreshComplete();
								}
							}, 1000);
							ispay_flag = ispay;
						}else{	
							layout_noData.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					} else if (net_flag == 1) {
						// 取消订单
						int msgcode = json.getInt("msgcode");
						if (msgcode == 1) {
							// Both cancelOrder and cancelCustom use flag 1, so either one removes
							// the row it was made for on msgcode 1.
							items.remove(target);
							mAdapter.notifyDataSetChanged();
						}
					} else if (net_flag == 2) {
						// 确认收货
						int msgcode = json.getInt("msgcode");
						if (msgcode == 1) {
							T.showLong(mContext, "确认成功");
							Intent intent = new Intent(mContext, CommentOrderActivity.class);
							// Passes on the list stored by confirmReceiveGoods for the order just
							// confirmed.
							intent.putExtra("shirtBeanList", shirtBeanList);
							startActivity(intent);
						}
					} else if (net_flag == 3) {
						if (json.getInt("msgcode") == 1) {
							T.showLong(mContext, "提醒成功");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure in any branch also ends a pending refresh, so the pull
					// indicator does not stay shown.
					mListView.onRefreshComplete();
					T.showLong(mContext, "数据加载失败！");
				}
			}
			@Override
			public void doNetFaild(String responseMsg) {
				T.showLong(mContext, "" + responseMsg);
			}
		};
	}
	// 获取订单列表
	private void startNet(int flag, int pageIndex) {
		// Builds the list query {ispay, page_num, limit, uid} and sends it as request code "141"
		// on the shared connection.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ispay", flag);
		params.put("page_num", pageIndex);
		params.put("limit", mLimit);
		params.put("uid", uid);
		Gson gson = new Gson();
		mNet.start("141", gson.toJson(params), true);
	}

	@Override
	public void addListeners() {
		btn_right.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_yes:
					net_flag = 0;
					ispay = 1;
					mPageIndex = 1;
					// The literal tab value equals the ispay set just above, so a later pull uses
					// the same tab.
					startNet(1, mPageIndex);
					break;
				case R.id.rb_no:
					net_flag = 0;
					ispay = 2;
					mPageIndex = 1;
					startNet(2, mPageIndex);
					break;
				default:
					break;
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				intent.putExtra("isCustom", 2);
				// position is shifted by one against the data list, so position - 1 indexes the
				// tapped row.
				intent.putExtra("fid", mAdapter.getItems().get(position - 1).getFid());
				intent.putExtra("shirtBeanList", items.get(position - 1).getShirt_list());
				startActivity(intent);
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is requested only while every loaded page came back full; otherwise
				// the toast below shows.
				if(items.size() >= mPageIndex * mLimit){
					// Matching ispay_flag to ispay makes the reply append to the current rows
					// instead of clearing them.
					ispay_flag = ispay;
					net_flag = 0;
					startNet(ispay, ++mPageIndex);
				}else{
					mAdapter.notifyDataSetChanged();
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					}, 1000);
					T.showLong(mContext, "没有更多数据！");
				}
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing here plus resetting to page 1 makes the reply rebuild the list from the
				// first page.
				items.clear();
				mAdapter.notifyDataSetChanged();
				mPageIndex = 1;
				net_flag = 0;
				startNet(ispay, mPageIndex);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			// 编辑订单
			if (items.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (OrderBean orderBean : items) {
					sb.append(orderBean.getFid()).append(",");
				}
				// The trailing comma is cut off, e.g. fids 5 and 8 give "5,8," and then "5,8";
				// items.size() > 0 guarantees that a comma exists.
				String result = sb.substring(0, sb.lastIndexOf(","));
				Intent intent = new Intent(
						CustomOrderActivity.this,
						EditCustomOrderActivity.class);
				intent.putExtra("ispay", ispay);
				intent.putExtra("fcode", result);
				intent.putExtra("orderlist", (Serializable) items);
				startActivity(intent);
			} else {
				T.showLong(mContext, "没有订单信息！");
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Each return to this screen reloads page 1 of the currently selected tab.
			items.clear();
			mAdapter.notifyDataSetChanged();
			net_flag = 0;
			mPageIndex = 1;
			startNet(ispay, mPageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 取消订单
	public void cancelOrder(String fcode, int position) {
		net_flag = 1;
		Log.e("CustomOrderCancel", "" + fcode + "=======");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fcode", fcode);
		params.put("uid", uid);
		Gson gson = new Gson();
		// position must be a valid index into items; the row object is captured now, so the reply
		// removes that object even if indices shift meanwhile.
		newNet(items.get(position)).start("119", gson.toJson(params), true);
	}
	public void cancelCustom(String fcode, int position) {
		net_flag = 1;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fcode", fcode);
		Gson gson = new Gson();
		// Unlike cancelOrder, the body holds only fcode, sent as request code "142".
		newNet(items.get(position)).start("142", gson.toJson(params), true);
	}
	// 已到货，确定
	public void confirmReceiveGoods(String fcode, ArrayList<OrderShirtBean> shirtBeanList) {
		net_flag = 2;
		// Kept so the success branch for flag 2 can hand it to CommentOrderActivity.
		this.shirtBeanList = shirtBeanList;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fcode", fcode);
		Gson gson = new Gson();
		mNet.start("136", gson.toJson(params), true);
	}
	// 提醒发货
	public void remindSendGoods(String fcode) {
		net_flag = 3;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fcode", fcode);
		// Sent on the shared mNet, so net_flag 3 must still be set when the reply arrives for the
		// "提醒成功" toast to show.
		mNet.start("145", new Gson().toJson(params), true);
	}
}
