package com.quavavel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.gsonbean.CustomData;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 确认订单里的商品：名称、描述（颜色、面料）、单价、数量
 */
public class ConfirmOrderAdapter extends BaseAdapter {

	private List<CustomData> list;
	private Context context;

	public ConfirmOrderAdapter(List<CustomData> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_confirm_order, null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.order_shirt_name);
			holder.mDes = (TextView) convertView.findViewById(R.id.order_shirt_des);
			holder.mPrice = (TextView) convertView.findViewById(R.id.order_shirt_price);
			holder.mNum = (TextView) convertView.findViewById(R.id.order_shirt_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomData data = list.get(position);
		holder.mName.setText(data.getName());
		holder.mDes.setText(data.getDescription());
		try {
			holder.mPrice.setText("￥" + new DecimalFormat("0.00").format(Double.parseDouble(data.getPrice())));
		} catch (Exception e) {
			holder.mPrice.setText("");
		}
		holder.mNum.setText("x" + data.getNum());
		return convertView;
	}

	private static class ViewHolder {
		TextView mName, mDes, mPrice, mNum;
	}
}
