/*
 * Binds ShirtBean items to cells showing an image, the introduction text, and the real price
 * formatted to two decimals behind a yuan sign. Views are reused through a tagged ViewHolder.
 * Price parsing is guarded, so a bad value blanks the price instead of stopping the list.
 */
package com.quavavel.android.adapter;

import android.content.Context;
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

/**
 * 支付 / 充值成功后推荐的衬衫（横向列表）：图片、介绍、价格
 */
public class PayShirAdapter extends BaseAdapter {

	private List<ShirtBean> list;
	private Context context;

	public PayShirAdapter(List<ShirtBean> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_shirt, null);
			holder = new ViewHolder();
			holder.mIcon = (ImageView) convertView.findViewById(R.id.order_shirt_icon);
			holder.mName = (TextView) convertView.findViewById(R.id.order_shirt_name);
			holder.mPrice = (TextView) convertView.findViewById(R.id.order_shirt_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShirtBean bean = list.get(position);
		ImgUtil.displayImage(bean.getImg(), holder.mIcon);
		holder.mName.setText(bean.getIntroduce());
		try {
			// For example, real_price "128.5" parses to 128.5 and shows as ￥128.50, because the
			// "0.00" pattern keeps exactly two decimal places.
			holder.mPrice.setText("￥" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getReal_price())));
		} catch (Exception e) {
			// A null or non-numeric real_price makes parseDouble throw and lands here. The price
			// is cleared so that a recycled cell does not keep the previous row's price.
			holder.mPrice.setText("");
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView mIcon;
		TextView mName, mPrice;
	}
}
