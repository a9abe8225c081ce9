/*
 * Lists saved measurement records, one row per MarkBean, showing its name plus height and weight,
 * each behind a fixed Chinese label. Rows are recycled through a ViewHolder kept in the view tag,
 * and a null list gives an empty view.
 */
package com.quavavel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.MarkBean;

import java.util.List;

/**
 * 尺码记录：名称、身高、体重
 */
public class SizeDataAdapter extends BaseAdapter {

	private Context context;
	private List<MarkBean> list;

	public SizeDataAdapter(Context context, List<MarkBean> list) {
		this.context = context;
		this.list = list;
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
		// The three text views are looked up once per inflated row and then served from the holder
		// on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_data_manage, null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mHeight = (TextView) convertView.findViewById(R.id.tv_height);
			holder.mWeight = (TextView) convertView.findViewById(R.id.tv_weight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MarkBean bean = list.get(position);
		holder.mName.setText(bean.getName());
		// The value is appended as stored, so a null height shows as the label followed by "null".
		holder.mHeight.setText("身高：" + bean.getHeight());
		holder.mWeight.setText("体重：" + bean.getWeight());
		return convertView;
	}

	private static class ViewHolder {
		TextView mName, mHeight, mWeight;
	}
}
