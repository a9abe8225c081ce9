/*
 * Edits a list of shirt-custom orders passed in the "orderlist" intent extra, where each order
 * holds shirts the user can check. The checked shirts drive the total label, through onCheckBox
 * and the select-all box, and the three buttons. saveData copies the checked shirts into three
 * parallel lists, and cancel, share and settle then consume and clear those lists. One connection
 * sends the cancel, confirm-receipt and remind requests, and net_flag tells the success callback
 * which reply it is handling. cancelCustom, confirmReceiveGoods, remindSendGoods and onCheckBox
 * are public, and the adapter is handed this activity when it is built.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.OrderAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.OrderBean;
import com.quavavel.android.bean.OrderShirtBean;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.L;
import com.quavavel.android.utils.T;
import com.quavavel.android.utils.pay.Pay;
import com.quavavel.android.view.MyListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑定制订单
 */
public class EditCustomOrderActivity extends BaseActivity {
	private ImageView iv_left;
	private TextView tv_title;

	private MyListView itemsView;
	private CheckBox cb_selectAll;
	private TextView tv_totalPrice;
	private Button btn_cancle;
	private Button btn_share;
	private Button btn_settle;

	/**
	 * This is the list the adapter draws, so a change to it followed by notifyDataSetChanged
	 * updates the rows.
	 */
	private List<OrderBean> items;
	private OrderAdapter mAdapter;

	private EditCustomOrderActivity mContext;

	/**
	 * One connection serves every request. net_flag records which one is pending: 0 is cancel
	 * ("142"), 2 is confirm receipt ("136") and 4 is remind ("145"). doNetSucced acts only on those
	 * values, so the 3 set in onResume makes later responses be ignored.
	 */
	private NetConnection net;
	// 记录选中的商品 的总数目
	private int num;
	// 选中商品的总价钱
	private double selectedPrice = 0;
	// 定义转换成2位小数
	private DecimalFormat df = new DecimalFormat("0.00");

	// 用户的id
	private String uid = "";
	// 网络请求标识
	private int net_flag;

	// 传递改item的订单编号
	private List<String> orderName = new ArrayList<String>();

	// 记录要删除的item标号
	private List<Integer> orderIndex = new ArrayList<Integer>();

	/**
	 * saveData appends one entry to orderName, orderIndex and this list for each checked shirt, so
	 * position k in all three refers to the same shirt. confirmReceiveGoods replaces this list
	 * with the caller's list.
	 */
	private List<OrderShirtBean> orderShirtList = new ArrayList<OrderShirtBean>();

	private String fcode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_custom);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);

		itemsView = (MyListView) findViewById(R.id.listView);
		cb_selectAll = (CheckBox) findViewById(R.id.cb_selectAll);
		tv_totalPrice = (TextView) findViewById(R.id.tv_totalPrice);

		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_settle = (Button) findViewById(R.id.btn_settle);
	}

	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("编辑订单");
		iv_left.setVisibility(View.VISIBLE);

		uid = ApplicationUtil.sp.getString("uid", "");

		items = new ArrayList<OrderBean>();
		mAdapter = new OrderAdapter(items, mContext, 1, 1);
		itemsView.setAdapter(mAdapter);
		// The label starts at zero items and "0.00" until a checkbox changes.
		tv_totalPrice.setText("共选择" + 0 + "件商品，合计：￥" + df.format(0));

		// loadData runs before the connection exists, so it must not send requests.
		loadData();

		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject array) {
				try {
					if (net_flag == 0) {
						int msgcode = array.getInt("msgcode");
						if (msgcode == 1) {
							L.e("remove之前：items.size()=" + items.size());

							// the orders at the recorded rows (one entry per checked shirt) go at once,
							// so no removal shifts the rows of the others
							List<OrderBean> cancelled = new ArrayList<OrderBean>();
							// orderIndex can name the same row several times when several shirts
							// of one order are checked, and removeAll still drops that order once.
							for (int i = 0; i < orderIndex.size(); i++) {
								cancelled.add(items.get(orderIndex.get(i)));
							}
							items.removeAll(cancelled);

							mAdapter.notifyDataSetChanged();

							L.e("remove之后：items.size()=" + items.size());

							// The cancel button already cleared orderName and orderShirtList when
							// it sent the request. This clear is what empties them after
							// cancelCustom, and it also drops the row indices the removal just
							// used.
							orderName.clear();
							orderIndex.clear();
							orderShirtList.clear();
						}
					} else if (net_flag == 2) {
						int msgcode = array.getInt("msgcode");
						if (msgcode == 1) {
							T.showLong(mContext, "确认成功");

							Intent intent = new Intent(mContext,
									CommentOrderActivity.class);
							// orderShirtList here is the list confirmReceiveGoods stored, so the
							// comment screen gets the shirts of the confirmed order.
							intent.putExtra("shirtBeanList",
									(Serializable) orderShirtList);
							startActivity(intent);

							finish();
						}
					} else if (net_flag == 4) {
						if (array.getInt("msgcode") == 1) {
							T.showLong(mContext, "提醒成功");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String message) {
				T.showLong(mContext, "" + message);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// onResume runs on the first start and on every return to this screen, so net_flag is
			// reset before any new request sets it again.
			net_flag = 3;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadData() {
		try {
			Intent intent = getIntent();

			// An ispay of 1 shows only share, and 2 shows all three buttons. Any other value,
			// including 0 when the extra is missing, keeps the layout's own visibilities.
			if (intent.getIntExtra("ispay", 0) == 1) {
				btn_cancle.setVisibility(View.GONE);
				btn_share.setVisibility(View.VISIBLE);
				btn_settle.setVisibility(View.GONE);
			} else if (intent.getIntExtra("ispay", 0) == 2) {
				btn_cancle.setVisibility(View.VISIBLE);
				btn_share.setVisibility(View.VISIBLE);
				btn_settle.setVisibility(View.VISIBLE);
			}

			fcode = intent.getStringExtra("fcode");

			@SuppressWarnings("unchecked")
			List<OrderBean> orderlist = (List<OrderBean>) intent
					.getSerializableExtra("orderlist");

			// A missing extra leaves the list empty instead of failing on addAll.
			if (orderlist != null) {
				items.addAll(orderlist);
			}
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);

		btn_cancle.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_settle.setOnClickListener(this);

		cb_selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 全选或者全不选
					boolean isChecked = cb_selectAll.isChecked();
					for (int i = 0; i < items.size(); i++) {
						// 商品集合
						ArrayList<OrderShirtBean> shirt_list = items.get(i)
								.getShirt_list();
						for (int j = 0; j < shirt_list.size(); j++) {
							shirt_list.get(j).setChecked(isChecked);
							Log.e("booooooooooooo", isChecked + "");
						}
					}

					// 计算价钱
					if (isChecked) {
						for (int i = 0; i < items.size(); i++) {
							// 商品集合
							ArrayList<OrderShirtBean> shirt_list = items
									.get(i).getShirt_list();
							for (int j = 0; j < shirt_list.size(); j++) {
								// Each shirt adds buy_num × real_price, for example 2 × "99.50" =
								// 199.00, while num adds 2. A value that does not parse throws
								// into the catch, which leaves the label and the rows unredrawn
								// even though the check states have already changed.
								double price = Integer.parseInt(shirt_list
										.get(j).getBuy_num())
										* Double.parseDouble(shirt_list.get(j)
												.getReal_price());

								num += Integer.parseInt(shirt_list.get(j)
										.getBuy_num());
								selectedPrice += price;
							}
						}

						tv_totalPrice.setText("共选择" + num + "件商品，合计：￥"
								+ df.format(selectedPrice));

						// 重置
						num = 0;
						selectedPrice = 0;
					} else {
						tv_totalPrice.setText("共选择" + 0 + "件商品，合计：￥"
								+ df.format(0));
					}

					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_cancle:
			// 取消定制
			orderIndex.clear();
			saveData();

			if (orderName.size() > 0) {
				net_flag = 0;

		        final StringBuffer sb = new StringBuffer();

		        for (int i = 0; i < orderName.size(); i++) {
		        	sb.append(orderName.get(i)).append(",");
				}
		        
		        // The ids are joined with commas and the trailing one is cut, for example
		        // ["A1","A1","B2"] gives "A1,A1,B2". There is one id per checked shirt, so repeats
		        // are possible.
		        String str = sb.substring(0, sb.lastIndexOf(","));

				Map<String, String> map = new HashMap<String, String>();
				map.put("fcode", str);

				Gson gson = new Gson();
				net.start("142", gson.toJson(map), true);

				// orderIndex is deliberately kept so the success callback knows which rows to
				// remove.
				orderName.clear();
				orderShirtList.clear();
			} else {
				T.showLong(mContext, "请至少选择一项！");
			}

			break;
		case R.id.btn_share:
			// 分享
			saveData();

			// The count is of checked shirts, not orders, so two shirts of the same order also get
			// the "only one" message.
			if (orderName.size() == 1) {
				// the show-off screen posts for the stored product id
				AppUtil.saveSid(orderShirtList.get(0).getSid());
				Intent intent = new Intent(this, CustomShareActivity.class);
				intent.putExtra("orderShirtList",
						(Serializable) orderShirtList);
				// The order's fid is passed as "shid".
				intent.putExtra("shid", orderName.get(0));
				startActivity(intent);

				orderName.clear();
				orderIndex.clear();
				orderShirtList.clear();
			} else if (orderName.size() == 0) {
				T.showLong(mContext, "请选择要分享的订单！");
			} else {
				T.showLong(mContext, "只能分享一个订单，请重选！");

				// The lists are cleared so the next button press starts from a fresh saveData.
				orderName.clear();
				orderIndex.clear();
				orderShirtList.clear();
			}

			break;
		case R.id.btn_settle:
			// 结算
			saveData();
			if (orderName.size() > 0) {
				final StringBuffer sb = new StringBuffer();
				double totalPrice = 0;

				// The total is the sum of real_price × buy_num, for example 99.5 × 2 + 120 × 1 =
				// 319.0, which is formatted as "319.00".
				for (OrderShirtBean item : orderShirtList) {
					sb.append(item.getSid()).append("abc");
					double price = Double.parseDouble(item.getReal_price());
					int buy_num = Integer.parseInt(item.getBuy_num());

					totalPrice += price * buy_num;
				}

				// The sids are joined with "abc" and the last separator is dropped, for example
				// sids 7 and 9 give "7abc9", which is then stored under "sidInfo".
				String sidInfo = sb.substring(0, sb.lastIndexOf("abc"));
				ApplicationUtil.editor.putString("sidInfo",
						sidInfo).commit();

				StringBuffer sb2 = new StringBuffer();
				for (int i = 0; i < orderName.size(); i++) {
					sb2.append(orderName.get(i)).append("abc");
				}

				// The order ids are joined with the same "abc" separator before being handed to
				// Pay.
				String orderNames = sb2
						.substring(0, sb2.lastIndexOf("abc"));
				new Pay(EditCustomOrderActivity.this).pay("衬衣定制", "衬衣定制",
						df.format(totalPrice), orderNames, 3);

				orderName.clear();
				orderIndex.clear();
				orderShirtList.clear();
			} else {
				T.showLong(mContext, "请至少选择一项！");
			}

			break;
		default:
			break;
		}
	}

	// 删除某个item
	public void cancelCustom(String fcode, int index) {
		// Only this one row is recorded, so a successful reply removes just that order. orderName
		// is not touched.
		orderIndex.clear();
		orderIndex.add(index);

		net_flag = 0;

		Map<String, String> map = new HashMap<String, String>();
		map.put("fcode", fcode);

		Gson gson = new Gson();
		net.start("142", gson.toJson(map), true);
	}

	public void onCheckBox() {
		for (int i = 0; i < items.size(); i++) {
			// 商品集合
			ArrayList<OrderShirtBean> shirt_list = items.get(i).getShirt_list();

			// The total is rebuilt from scratch on each call, counting only checked shirts.
			for (int j = 0; j < shirt_list.size(); j++) {
				if (shirt_list.get(j).isChecked()) {

					double price = Integer.parseInt(shirt_list.get(j)
							.getBuy_num())
							* Double.parseDouble(shirt_list.get(j)
									.getReal_price());

					num += Integer.parseInt(shirt_list.get(j).getBuy_num());
					selectedPrice += price;
				}
			}
		}

		tv_totalPrice.setText("共选择" + num + "件商品，合计：￥"
				+ df.format(selectedPrice));

		// 重置
		num = 0;
		selectedPrice = 0;

		boolean isChecked = false;

		for (int i = 0; i < items.size(); i++) {
			List<OrderShirtBean> list = new ArrayList<OrderShirtBean>();
			ArrayList<OrderShirtBean> shirt_list = items.get(i).getShirt_list();

			// The first unchecked shirt unchecks the select-all box and ends the method. The box
			// is only checked when every shirt is checked.
			for (int j = 0; j < shirt_list.size(); j++) {
				if (!shirt_list.get(j).isChecked()) {
					isChecked = !shirt_list.get(j).isChecked();
					cb_selectAll.setChecked(shirt_list.get(j).isChecked());
					return;
				} else {
					isChecked = shirt_list.get(j).isChecked();
				}
			}
		}

		// With no shirts at all, isChecked stays false and the box is unchecked.
		cb_selectAll.setChecked(isChecked);
	}

	/**
	 * Entries are appended without clearing first, so callers clear the three lists after use.
	 * Otherwise a second call would list each checked shirt twice.
	 */
	private void saveData() {
		for (int i = 0; i < items.size(); i++) {
			// 商品集合
			ArrayList<OrderShirtBean> shirt_list = items.get(i).getShirt_list();

			for (int j = 0; j < shirt_list.size(); j++) {
				if (shirt_list.get(j).isChecked()) {
					orderName.add(items.get(i).getFid());
					orderIndex.add(i);
					orderShirtList.add(shirt_list.get(j));
				}
			}
		}
	}

	// 确认收货
	public void confirmReceiveGoods(String fcode,
			ArrayList<OrderShirtBean> shirtBeanList) {
		net_flag = 2;
		// The field now refers to the caller's list itself, not a copy. That list is what the
		// success branch forwards to the comment screen.
		this.orderShirtList = shirtBeanList;

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("fcode", fcode);

		Gson gson = new Gson();
		net.start("136", gson.toJson(maps), true);
	}

	// 提醒发货
	public void remindSendGoods(String fcode) {
		// A msgcode of 1 in the reply shows a toast, and other replies are silently ignored.
		net_flag = 4;
		Map<String, String> map = new HashMap<String, String>();
		map.put("fcode", fcode);
		net.start("145", new Gson().toJson(map), true);
	}
}
