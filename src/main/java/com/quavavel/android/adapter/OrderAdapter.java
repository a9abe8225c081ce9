/*
 * Builds one row per OrderBean: a nested list of the order's shirts through OrderShirtAdapter, the
 * total item count and summed price, and a set of action buttons whose visibility follows the
 * order state. flags and tags are fixed at construction. They pick the cancel label and decide
 * which Activity class the context is cast to when cancel, remind or confirm is clicked. Pay,
 * customize, logistics and comment clicks start other activities with the order's fid or shirt
 * list as extras, and the service button opens the dialer.
 */
package com.quavavel.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseAdapterExt;
import com.quavavel.android.bean.OrderBean;
import com.quavavel.android.bean.OrderShirtBean;
import com.quavavel.android.ui.activity.CommentOrderActivity;
import com.quavavel.android.ui.activity.CustomOrderActivity;
import com.quavavel.android.ui.activity.CustomizeProgressActivity;
import com.quavavel.android.ui.activity.EditCustomOrderActivity;
import com.quavavel.android.ui.activity.MyOrderActivity;
import com.quavavel.android.ui.activity.WatchLogisticsActivity;
import com.quavavel.android.ui.activity.pay.PayData;
import com.quavavel.android.ui.activity.pay.PayTypeActivity;
import com.quavavel.android.utils.AppUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapterExt<OrderBean> {

	/**
	 * A value of 1 marks the custom-order screens. It switches the cancel label and routes cancel,
	 * remind and confirm to the custom activities instead of MyOrderActivity.
	 */
	private int flags;
	/**
	 * Read by the click handlers only when flags is 1: 1 means the context is an
	 * EditCustomOrderActivity and 0 means a CustomOrderActivity. It is also passed to every nested
	 * OrderShirtAdapter.
	 */
	private int tags;

	public OrderAdapter(List<OrderBean> items, Activity context, int flags,
			int tags) {
		super(items, context);
		this.flags = flags;
		this.tags = tags;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		final OrderBean orderBean;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order, null);
			holder = new ViewHolder();
			holder.mListView = (ListView) convertView
					.findViewById(R.id.item_order_listView);
			holder.mNum = (TextView) convertView.findViewById(R.id.order_num);
			holder.mPrice = (TextView) convertView.findViewById(R.id.order_cost);
			holder.mCancelButton = (Button) convertView
					.findViewById(R.id.order_cancel_button);
			holder.mPayButton = (Button) convertView
					.findViewById(R.id.order_pay_button);
			holder.mRemindButton = (Button) convertView
					.findViewById(R.id.order_remind_button);
			holder.mCommentButton = (Button) convertView
					.findViewById(R.id.order_comment_button);
			holder.mRouterButton = (Button) convertView
					.findViewById(R.id.order_router_button);
			holder.mConfirmButton = (Button) convertView
					.findViewById(R.id.order_confirm_button);
			holder.mServiceButton = (Button) convertView
					.findViewById(R.id.order_service_button);
			holder.mCustomizeButton = (Button) convertView
					.findViewById(R.id.order_customize_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// items and context come from BaseAdapterExt. The context must be the Activity subclass
		// that matches flags and tags, or the casts in the click handlers fail.
		orderBean = items.get(position);
		final ArrayList<OrderShirtBean> shirtBeanList = orderBean.getShirt_list();
		// A new OrderShirtAdapter is created on every bind, so a recycled row never shows the
		// previous order's shirts.
		holder.mListView.setAdapter(new OrderShirtAdapter(shirtBeanList, context, tags));
		// An unparsable buy_num or price throws here. The exception is caught and logged, the
		// count and price text are cleared, and the buttons below are still bound.
		try {
			int total = 0;
			double price = 0;
			// Worked example: shirts with buy_num "2" at price "10.5" and buy_num "1" at price "3"
			// give total 3 and price 2*10.5 + 1*3 = 24.0. The row then shows 共3件商品 and ￥24.00.
			for(int i = 0;i<shirtBeanList.size();i++){
				total = total + Integer.parseInt(shirtBeanList.get(i).getBuy_num());
				price = price + (Integer.parseInt(shirtBeanList.get(i).getBuy_num()) * Double.parseDouble(shirtBeanList.get(i).getPrice()));
			}
			holder.mNum.setText("共" + total + "件商品");
			DecimalFormat df = new DecimalFormat("0.00");
			holder.mPrice.setText("￥" + df.format(price));
		} catch (Exception e) {
			e.printStackTrace();
			holder.mNum.setText("");
			holder.mPrice.setText("");
		}
		try {

			// Each of the states 0 to 4 sets all eight buttons, so a recycled row never keeps
			// buttons from its previous order. Any other state value changes no visibility, and
			// the row keeps whatever it last showed.
			switch (orderBean.getState()) {
			// 0 已取消 1待支付 2待发货 3待收货 4 待评价
			case 0:
				holder.mCancelButton.setVisibility(View.GONE);
				holder.mPayButton.setVisibility(View.GONE);
				holder.mCustomizeButton.setVisibility(View.GONE);
				holder.mRemindButton.setVisibility(View.GONE);
				holder.mRouterButton.setVisibility(View.GONE);
				holder.mConfirmButton.setVisibility(View.GONE);
				holder.mCommentButton.setVisibility(View.GONE);
				holder.mServiceButton.setVisibility(View.GONE);
				break;
			case 1:
				holder.mCancelButton.setVisibility(View.VISIBLE);
				holder.mPayButton.setVisibility(View.VISIBLE);
				holder.mCustomizeButton.setVisibility(View.GONE);
				holder.mRemindButton.setVisibility(View.GONE);
				holder.mRouterButton.setVisibility(View.GONE);
				holder.mConfirmButton.setVisibility(View.GONE);
				holder.mCommentButton.setVisibility(View.GONE);
				holder.mServiceButton.setVisibility(View.GONE);
				break;
			case 2:
				holder.mCancelButton.setVisibility(View.GONE);
				holder.mPayButton.setVisibility(View.GONE);
				holder.mCustomizeButton.setVisibility(View.VISIBLE);
				holder.mRemindButton.setVisibility(View.VISIBLE);
				holder.mRouterButton.setVisibility(View.GONE);
				holder.mConfirmButton.setVisibility(View.GONE);
				holder.mCommentButton.setVisibility(View.GONE);
				holder.mServiceButton.setVisibility(View.GONE);
				break;
			case 3:
				holder.mCancelButton.setVisibility(View.GONE);
				holder.mPayButton.setVisibility(View.GONE);
				holder.mCustomizeButton.setVisibility(View.GONE);
				holder.mRemindButton.setVisibility(View.GONE);
				holder.mRouterButton.setVisibility(View.VISIBLE);
				holder.mConfirmButton.setVisibility(View.VISIBLE);
				holder.mCommentButton.setVisibility(View.GONE);
				holder.mServiceButton.setVisibility(View.GONE);
				break;
			case 4:
				holder.mCancelButton.setVisibility(View.GONE);
				holder.mPayButton.setVisibility(View.GONE);
				holder.mCustomizeButton.setVisibility(View.GONE);
				holder.mRemindButton.setVisibility(View.GONE);
				holder.mRouterButton.setVisibility(View.GONE);
				holder.mConfirmButton.setVisibility(View.GONE);
				holder.mCommentButton.setVisibility(View.VISIBLE);
				holder.mServiceButton.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

			// The label is set on every bind, even when the button is hidden.
			if (flags == 1) {
				holder.mCancelButton.setText("取消定制");
			} else {
				holder.mCancelButton.setText("取消订单");
			}
			holder.mCancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With flags 1 but tags other than 0 or 1, the click does nothing.
					if (flags == 1) {
						if (tags == 1) {
							((EditCustomOrderActivity) context).cancelCustom(
									orderBean.getFid(), position);
						} else if (tags == 0) {
							((CustomOrderActivity) context).cancelCustom(
									orderBean.getFid(), position);
						}
					} else {
						((MyOrderActivity) context).cancelOrder(
								orderBean.getFid(), position);
					}
				}
			});
			// Visible only in state 1.
			holder.mPayButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds a name list ending in a comma and a sid list joined by the text def,
					// then strips the last def. Sids 5 and 7 give 5def7def, saved as 5def7, and
					// names A and B give A,B, as the pay name.
					String shirtName= "";
					StringBuffer buffer = new StringBuffer();
					ArrayList<OrderShirtBean> shirtlist = orderBean.getShirt_list();
					for(OrderShirtBean order :shirtlist){
						buffer.append(order.getSid()).append("def");
						shirtName = shirtName + order.getIntroduce() + ",";
					}
					AppUtil.saveSid(buffer.substring(0, buffer.lastIndexOf("def")));
					// The amount paid is the order's all_price, not the per-item sum computed for
					// the row, and it must parse as a double.
					String money = orderBean.getAll_price();
					String fid = orderBean.getFid();
					PayData data = new PayData();
					data.setName(shirtName);
					data.setOrderId(fid);
					data.setPrice(Double.parseDouble(money));
					Intent intent = new Intent(context, PayTypeActivity.class);
					intent.putExtra("payData", data);
					context.startActivity(intent);
				}
			});
			
			// Visible only in state 2. Opens the progress screen for this order by fid.
			holder.mCustomizeButton.setOnClickListener(new View.OnClickListener() {
						
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,CustomizeProgressActivity.class);
					intent.putExtra("fid", orderBean.getFid());
					context.startActivity(intent);
				}
			});
			holder.mRemindButton.setOnClickListener(new View.OnClickListener() {
						
				@Override
				public void onClick(View v) {
					// Unlike cancel and confirm, any flags/tags pair other than 1/1 and 1/0 goes
					// to MyOrderActivity here.
					if (flags == 1 && tags == 1) {
						((EditCustomOrderActivity) context).remindSendGoods(orderBean.getFid());
					} else if (flags == 1 && tags == 0) {
						((CustomOrderActivity) context).remindSendGoods(orderBean.getFid());
					} else {
						((MyOrderActivity)context).remindSendGoods(orderBean.getFid());
					}
				}
			});
			holder.mRouterButton.setOnClickListener(new View.OnClickListener() {
						
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WatchLogisticsActivity.class);
					intent.putExtra("fid", orderBean.getFid());
					// The ArrayList goes through putExtra's Serializable overload. The same list,
					// without the fid, is what the comment button sends.
					intent.putExtra("shirtBeanList", shirtBeanList);
					context.startActivity(intent);
				}
			});
			holder.mCommentButton.setOnClickListener(new View.OnClickListener() {
						
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,CommentOrderActivity.class);
					intent.putExtra("shirtBeanList", shirtBeanList);
					context.startActivity(intent);
				}
			});
			holder.mServiceButton.setOnClickListener(new View.OnClickListener() {
						
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only fills the dialer with the number, so the user still places
					// the call.
					Intent phoneIntent = new Intent(
						    "android.intent.action.DIAL", Uri.parse("tel:000-00000000"));  
					// 启动  
					phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(phoneIntent);
				}
			});
			holder.mConfirmButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Routing matches the cancel button: flags 1 with tags other than 0 or 1 does
					// nothing. The fid and the whole shirt list both go to confirmReceiveGoods.
					if (flags == 1) {
						if (tags == 1) {
							((EditCustomOrderActivity) context)
									.confirmReceiveGoods(orderBean.getFid(),shirtBeanList);
						} else if (tags == 0) {
							((CustomOrderActivity) context)
									.confirmReceiveGoods(orderBean.getFid(),shirtBeanList);
						}
					} else {
						((MyOrderActivity) context).confirmReceiveGoods(orderBean.getFid(),shirtBeanList);
					}
				}
			});
		} catch (Exception e) {
			// This catch covers only the binding above. The listeners run later on click, outside
			// it.
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		private ListView mListView;
		private TextView mNum;
		private TextView mPrice;
		private Button mCancelButton;
		private Button mPayButton;
		private Button mRemindButton;
		private Button mCommentButton;
		private Button mRouterButton;
		private Button mConfirmButton;
		private Button mServiceButton;
		private Button mCustomizeButton;

	}
}
