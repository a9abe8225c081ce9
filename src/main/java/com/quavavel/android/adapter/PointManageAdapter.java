/*
 * Renders points or balance records as rows of source, amount and date. The type given at
 * construction decides whether amounts get a yuan prefix. Dates arrive as counts of seconds and
 * are scaled to milliseconds before DateUtil formats them.
 */
package com.quavavel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.ManageBean;
import com.quavavel.android.utils.DateUtil;

import java.util.List;

/**
 * 积分 / 余额记录：来源、数额、时间。type 0 积分，type 1 余额（数额前加￥）
 */
public class PointManageAdapter extends BaseAdapter {

	private Context context;
	private List<ManageBean> list;
	/**
	 * Only the value 1 adds the ￥ prefix; any other value shows the amount exactly as stored.
	 */
	private int type;

	public PointManageAdapter(Context context, List<ManageBean> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_manage_point, null);
			holder = new ViewHolder();
			holder.mSource = (TextView) convertView.findViewById(R.id.text_source);
			holder.mPrice = (TextView) convertView.findViewById(R.id.text_price);
			holder.mDate = (TextView) convertView.findViewById(R.id.text_create_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ManageBean bean = list.get(position);
		holder.mSource.setText(bean.getSource());
		holder.mPrice.setText(type == 1 ? "￥" + bean.getPrice() : bean.getPrice());
		// create_date为秒
		try {
			// For example, create_date "1500000000" becomes 1500000000000 milliseconds before
			// formatting.
			holder.mDate.setText(DateUtil.getCurrentTime(Long.parseLong(bean.getCreate_date()) * 1000));
		} catch (NumberFormatException e) {
			// A null or non-numeric create_date clears the date, so a recycled row does not keep
			// the previous row's value.
			holder.mDate.setText("");
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView mSource, mPrice, mDate;
	}
}
