package com.quavavel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.CustomizeProgressBean;
import com.quavavel.android.utils.DateUtil;

import java.util.List;

/**
 * 定制进度：每行一步，内容和时间
 */
public class CustomizeProgressAdapter extends BaseAdapter {

	private Context context;
	private List<CustomizeProgressBean> list;

	public CustomizeProgressAdapter(Context context, List<CustomizeProgressBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_customize_progress, null);
			holder = new ViewHolder();
			holder.mContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.mDate = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomizeProgressBean bean = list.get(position);
		holder.mContent.setText(bean.getContent());
		// create_date为秒
		try {
			holder.mDate.setText(DateUtil.getCurrentTime(Long.parseLong(bean.getCreate_date()) * 1000));
		} catch (NumberFormatException e) {
			holder.mDate.setText("");
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView mContent, mDate;
	}
}
