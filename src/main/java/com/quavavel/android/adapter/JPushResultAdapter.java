package com.quavavel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.PushResultBean;
import com.quavavel.android.utils.DateUtil;

import java.util.List;

/**
 * 我的消息：标题、内容、时间
 */
public class JPushResultAdapter extends BaseAdapter {

	private Context context;
	private List<PushResultBean> list;

	public JPushResultAdapter(Context context, List<PushResultBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jpush, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_jpushTitle);
			holder.mContent = (TextView) convertView.findViewById(R.id.tv_jpushContent);
			holder.mDate = (TextView) convertView.findViewById(R.id.tv_jpushDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PushResultBean bean = list.get(position);
		holder.mTitle.setText(bean.getTitle());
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
		TextView mTitle, mContent, mDate;
	}
}
