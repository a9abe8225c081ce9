package com.quavavel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.ButtonBean;

import java.util.List;

/**
 * 纽扣选项：图片和名称
 */
public class ButtonAdapter extends BaseAdapter {

	private Context context;
	private List<ButtonBean> list;

	public ButtonAdapter(Context context, List<ButtonBean> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_button, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ButtonBean bean = list.get(position);
		holder.iv_image.setImageResource(bean.getImg());
		holder.tv_name.setText(bean.getName());
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
	}
}
