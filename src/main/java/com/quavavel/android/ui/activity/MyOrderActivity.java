/*
 * Loads the signed-in user's orders for one state, a page at a time, into items and shows them
 * through OrderAdapter. When nothing comes back, it switches to an empty view instead. The radio
 * group, onResume and both pull gestures all call startNet. Its reply appends to items, or first
 * clears it when the tab changed since the last non-empty load. cancelOrder, cancelCustom,
 * confirmReceiveGoods and remindSendGoods set net_flag and start their own requests. The reply
 * handler built in newNet reads net_flag when the reply arrives, not when the request starts.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the user's orders for one state tab (0 to 4), mLimit rows per page, with pull-down reload
 * and pull-up load-more. Every request but a cancel shares mNet, and net_flag must be set before
 * each start to route the reply.
 */
public class MyOrderActivity extends BaseActivity {
	private PullToRefreshListView mListView;
	private List<OrderBean> items;
	/**
	 * Picks the branch of the reply handler in newNet: 0 is a list page, 1 a cancel, 2 a confirmed
	 * receipt, 3 a shipping reminder.
	 */
	private int net_flag = 0;
	private OrderAdapter mAdapter;
	private RadioGroup mRadioGroup;
	private NetConnection mNet;
	private String uid = "";
	private ArrayList<OrderShirtBean> shirtBeanList;
	private View layout_noData;
	/**
	 * Order state sent with each list request, 0 to 4, one per radio button. state_flag holds the
	 * state of the last reply that left items non-empty, and when the two differ the next list
	 * reply clears items before adding its rows.
	 */
	private int state = 0;
	private int state_flag = 0;

	/**
	 * Page to request, starting at 1. Every reload resets it to 1, and a pull-up with isLoadMore
	 * set increments it.
	 */
	private int mPageIndex = 1;
	private int mLimit = 10;
	/**
	 * Gates onPullUpToRefresh and stays false until a list reply reports a full page.
	 */
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);

	}

	@Override
	public void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText("我的订单");

		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layout_noData = findViewById(R.id.layout_noData);
		mRadioGroup = (RadioGroup) findViewById(R.id.my_order_radioGroup);

		// Preselects the first tab; initData may move the check to the tab named by the intent's
		// state extra.
		mRadioGroup.check(R.id.my_order_radioButton1);
		mListView = (PullToRefreshListView) findViewById(R.id.my_order_listView);
	}

	@Override
	public void initData() {
		// Read from shared preferences, empty when absent, and sent with list and cancelOrder
		// requests.
		uid = ApplicationUtil.sp.getString("uid", "");
		shirtBeanList = new ArrayList<OrderShirtBean>();

		// Mode.BOTH enables both pull-down reload and pull-up load-more, which addListeners
		// handles.
		Refresh.initRefresh(mListView, PullToRefreshBase.Mode.BOTH);

		items = new ArrayList<OrderBean>();
		mAdapter = new OrderAdapter(items, this, 0, 0);
		mListView.setAdapter(mAdapter);

		try {
			Intent intent = getIntent();
			// A missing extra gives 0. A value outside 0 to 4 is kept in state but leaves the
			// first tab checked.
			state = intent.getIntExtra("state", 0);
			switch (state) {
			case 0:
				net_flag = 0;
				mRadioGroup.check(R.id.my_order_radioButton1);
				break;
			case 1:
				net_flag = 0;
				mRadioGroup.check(R.id.my_order_radioButton2);
				break;
			case 2:
				net_flag = 0;
				mRadioGroup.check(R.id.my_order_radioButton3);
				break;
			case 3:
				net_flag = 0;
				mRadioGroup.check(R.id.my_order_radioButton4);
				break;
			case 4:
				net_flag = 0;
				mRadioGroup.check(R.id.my_order_radioButton5);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// startNet starts its requests through mNet, so this must have run before the first list
		// load.
		mNet = newNet(null);
	}

	/**
	 * A cancel gets a connection of its own, made for its row (target), so its reply removes that
	 * row; every other request shares mNet, made with none.
	 */
	private NetConnection newNet(final OrderBean target) {
		return new NetConnection(MyOrderActivity.this) {
			
			@Override
			public void doNetSucced(JSONObject jsonObj) {
				try {
					if (net_flag == 0) {
						Gson gs = new Gson();
						// When the tab matches the last non-empty load, this is a further page or
						// a reload into an already emptied list, so rows are appended. Example:
						// after tab 0 showed rows, state_flag is 0, and switching to tab 2 makes
						// the page-1 reply clear tab 0's rows first.
						if (state_flag != state) {
							items.clear();
						}
						Order order = gs.fromJson(jsonObj.toString(), Order.class);
						List<OrderBean> orders = order.getData().getList();
						if (orders != null && orders.size() > 0) {
							// A full page means more rows may follow. With mLimit 10, a 10-row
							// reply enables load-more and a 7-row reply disables it, and so does an
							// empty or null list.
							if (orders.size() == mLimit) {
								isLoadMore = true;
							} else {
								isLoadMore = false;
							}
							items.addAll(orders);
						} else {
							isLoadMore = false;
						}

						mAdapter.notifyDataSetChanged();
						// The refresh indicator closes one second after the rows are shown.
						mListView.postDelayed(new Runnable() {

							@Override
							public void run() {
								mListView.onRefreshComplete();
							}
						}, 1000);
						// state_flag only advances on a non-empty result. An empty tab therefore
						// leaves it at the previous tab's state, and the next reply on this tab
						// still clears items.
						if (items != null && items.size() > 0) {
							mListView.setVisibility(View.VISIBLE);
							layout_noData.setVisibility(View.GONE);
							state_flag = state;
						} else {
							layout_noData.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					} else if (net_flag == 1) {
						// A cancel reply removes the row that cancelOrder or cancelCustom made its
						// connection for. A msgcode other than 1 leaves the list untouched.
						int code = jsonObj.getInt("msgcode");
						if (code == 1) {
							items.remove(target);
							mAdapter.notifyDataSetChanged();
						}
					} else if (net_flag == 2) {
						// On success the shirt list saved by confirmReceiveGoods goes to
						// CommentOrderActivity, and this screen closes.
						int code = jsonObj.getInt("msgcode");
						if (code == 1) {
							T.showLong(MyOrderActivity.this, "确认成功");
							Intent intent = new Intent(MyOrderActivity.this,
									CommentOrderActivity.class);
							intent.putExtra("shirtBeanList", shirtBeanList);
							startActivity(intent);
							finish();
						}
					} else if (net_flag == 3) {
						int code = jsonObj.getInt("msgcode");
						if (code == 1) {
							T.showLong(MyOrderActivity.this, "提醒成功");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void doNetFaild(String error) {
				// A null error is shown as the text null, because of the string concatenation.
				T.showLong(MyOrderActivity.this, "" + error);
			}
		};

	}

	@Override
	public void addListeners() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any tab change restarts paging at page 1, and the reply decides through
				// state_flag whether to clear items.
				mPageIndex = 1;
				switch (checkedId) {
				case R.id.my_order_radioButton1:
					net_flag = 0;
					state = 0;
					startNet(mPageIndex);
					break;
				case R.id.my_order_radioButton2:
					net_flag = 0;
					state = 1;
					startNet(mPageIndex);
					break;
				case R.id.my_order_radioButton3:
					net_flag = 0;
					state = 2;
					startNet(mPageIndex);
					break;
				case R.id.my_order_radioButton4:
					net_flag = 0;
					state = 3;
					startNet(mPageIndex);
					break;
				case R.id.my_order_radioButton5:
					net_flag = 0;
					state = 4;
					startNet(mPageIndex);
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
				Intent intent = new Intent(MyOrderActivity.this,
						OrderDetailActivity.class);
				intent.putExtra("isCustom", 1);
				// Rows are read at position - 1, so list position 1 maps to items index 0.
				intent.putExtra("fid", items.get(position - 1).getFid());
				intent.putExtra("shirtBeanList", items.get(position - 1)
						.getShirt_list());
				startActivity(intent);
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With no further pages the indicator is still closed, after half a second, so the
				// pull gesture ends.
				if (isLoadMore) {
					mPageIndex++;
					startNet(mPageIndex);
				} else {
					mAdapter.notifyDataSetChanged();
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					}, 500);
				}

			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// items is emptied before the request, and with state unchanged the reply appends
				// to this empty list.
				items.clear();
				mAdapter.notifyDataSetChanged();
				mPageIndex = 1;
				startNet(mPageIndex);
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Each return to the screen reloads into an empty list, from page 1.
			mPageIndex = 1;
			if (items == null) {
				items = new ArrayList<OrderBean>();
			} else {
				items.clear();
				mAdapter.notifyDataSetChanged();
			}
			net_flag = 0;
			startNet(mPageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends state, page_num, limit and uid as one JSON object through mNet. net_flag must be 0
	 * when the reply arrives for it to be read as a list page.
	 */
	private void startNet(int page_index) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state", state);
		params.put("page_num", page_index);
		params.put("limit", mLimit);
		params.put("uid", uid);
		Gson gson = new Gson();
		String json = gson.toJson(params);
		mNet.start("111", json, true);
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder(String fcode, int position) {
		// position must be a valid index into items at call time. The row object is captured now,
		// and the reply removes that object.
		net_flag = 1;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fcode", fcode);
		params.put("uid", uid);
		Gson gson = new Gson();
		String json = gson.toJson(params);
		// The reply removes this row.
		newNet(items.get(position)).start("119", json, true);
	}

	/**
	 * 取消定制
	 */
	public void cancelCustom(String fcode, int position) {
		// Unlike cancelOrder, only fcode is sent.
		net_flag = 1;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fcode", fcode);
		Gson gson = new Gson();
		String json = gson.toJson(params);
		newNet(items.get(position)).start("142", json, true);
	}

	/**
	 * 确认收货
	 */
	public void confirmReceiveGoods(String fcode,
			ArrayList<OrderShirtBean> shirtList) {
		net_flag = 2;
		// Kept so that the net_flag 2 reply can hand it to CommentOrderActivity.
		shirtBeanList = shirtList;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fcode", fcode);
		Gson gson = new Gson();
		String json = gson.toJson(params);
		mNet.start("136", json, true);
	}

	/**
	 * 提醒发货
	 */
	public void remindSendGoods(String fcode) {
		// A successful reminder only shows a toast, and the list is not reloaded.
		net_flag = 3;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fcode", fcode);
		Gson gson = new Gson();
		String json = gson.toJson(params);
		mNet.start("145", json, true);
	}

}
