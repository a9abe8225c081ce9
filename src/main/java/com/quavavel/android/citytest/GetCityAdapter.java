/*
 * Displays provinces from a two-dimensional string array in which each row holds a name at index 0
 * and a code at index 1. Only the name is shown, while getItem returns the whole row.
 */
package com.quavavel.android.citytest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavavel.android.R;

/**
 * 省份格子：每行 {名称, 编码}，显示名称
 */
public class GetCityAdapter extends BaseAdapter {

	private Context mContext;
	private String[][] mArr;

	public GetCityAdapter(Context context, String[][] arr) {
		this.mContext = context;
		this.mArr = arr;
	}

	@Override
	public int getCount() {
		// Counts rows, so a null array shows nothing.
		return mArr == null ? 0 : mArr.length;
	}

	@Override
	public Object getItem(int position) {
		return mArr[position];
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
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		// Reads column 0, so every row needs at least one entry.
		name.setText(mArr[position][0]);
		return convertView;
	}
}
