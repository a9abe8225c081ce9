/*
 * Shows city or district names from a list of CityUtils.Area items, one text cell per area. The
 * overloaded notifyDataSetChanged swaps in a whole new list and then triggers the normal refresh.
 */
package com.quavavel.android.citytest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.utils.city.CityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市 / 区县格子，显示名称
 */
public class GetAreaAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Public, so callers can read or replace it directly; a direct replacement appears only after
	 * a refresh call.
	 */
	public List<CityUtils.Area> mArr;

	public GetAreaAdapter(Context context, ArrayList<CityUtils.Area> arr) {
		this.mContext = context;
		this.mArr = arr;
	}

	/**
	 * 换成新的列表并刷新
	 */
	public void notifyDataSetChanged(ArrayList<CityUtils.Area> arr) {
		this.mArr = arr;
		// The list is swapped before the refresh, so rebinding reads the new areas; passing null
		// shows an empty view.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArr == null ? 0 : mArr.size();
	}

	@Override
	public Object getItem(int position) {
		return mArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_get_area, null);
		}
		// No holder is cached, so the text view is looked up again on every bind.
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		name.setText(mArr.get(position).getName());
		return convertView;
	}
}
