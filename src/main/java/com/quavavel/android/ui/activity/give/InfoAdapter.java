/*
 * Binds each Info to a list row showing its name and creation date, reusing row views through a
 * ViewHolder kept as the view's tag.
 */
package com.quavavel.android.ui.activity.give;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseAdapterExt;
import com.quavavel.android.utils.DateUtil;

import java.util.List;

public class InfoAdapter extends BaseAdapterExt<Info> {

	public InfoAdapter(List<Info> items, Activity context) {
		super(items, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_give_info, null);
			holder.name = (TextView) convertView.findViewById(R.id.info_name);
			holder.date = (TextView) convertView.findViewById(R.id.info_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			Info info = items.get(position);
			holder.name.setText(info.getName());
			// create_date holds seconds as a string; times 1000 gives the milliseconds passed to
			// DateUtil, so "1500" becomes 1500000.
			long time = Long.parseLong(info.getCreate_date()) * 1000;
			holder.date.setText(DateUtil.getCurrentDate(time));
		} catch (Exception e) {
			e.printStackTrace();
			holder.date.setText("");
		}
		return convertView;
	}

	private static final class ViewHolder {
		TextView name;
		TextView date;
	}

}
