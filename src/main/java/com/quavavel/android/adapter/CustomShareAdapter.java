/*
 * Shows each shirt in the confirm-order row layout with its image, introduction, real price
 * formatted to two decimals and bought quantity.
 */
package com.quavavel.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.utils.ImgUtil;

import java.text.DecimalFormat;
import java.util.List;

public class CustomShareAdapter extends BaseAdapter {

	private Context context;
	private List<ShirtBean> list;
	private LayoutInflater inflater;

	public CustomShareAdapter(List<ShirtBean> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Reassigned on every getView call; it only carries the holder from the lookup to the binding
	 * below.
	 */
	private ViewHolder holder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_confirm_order, null);
			holder.mShirtImage = (ImageView)convertView.findViewById(R.id.iv_shirt);
			holder.mIntroduce = (TextView)convertView.findViewById(R.id.tv_introduce);
			holder.mNum = (TextView)convertView.findViewById(R.id.tv_num);
			holder.mRealPrice = (TextView)convertView.findViewById(R.id.tv_realPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An exception part way through is printed and the price and quantity are cleared, so
		// they do not keep what the recycled view last showed.
		try {
			// An out-of-range position or a failed price parse ends up in the catch below.
			ShirtBean bean = list.get(position);
			ImgUtil.displayImage(bean.getImg(), holder.mShirtImage);
			holder.mIntroduce.setText(bean.getIntroduce());
			// Two-decimal format: a real price of "99.5" shows as "￥99.50".
			DecimalFormat df = new DecimalFormat("0.00");
			// An empty real price clears the price text.
			if(!TextUtils.isEmpty(bean.getReal_price())){
				// A non-numeric real price throws NumberFormatException here, landing in the
				// catch.
				double realPrice = Double.parseDouble(bean.getReal_price());
				holder.mRealPrice.setText("￥" + df.format(realPrice));
			} else {
				holder.mRealPrice.setText("");
			}
			// Quantity shows with an x prefix, so 2 becomes "x2".
			holder.mNum.setText("x" + bean.getBuy_num());
		} catch (Exception e) {
			e.printStackTrace();
			holder.mRealPrice.setText("");
			holder.mNum.setText("");
		}
		return convertView;
	}

	/**
	 * Holds the row's views so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		TextView mIntroduce,mNum,mRealPrice;
		ImageView mShirtImage;
	}
}
