/*
 * List adapter over a JSON array of objects with a "title", where one position is marked as
 * checked. The checked row's text is black and stretched 1.15 times vertically, while the other
 * rows are white at normal scale. setCheckIndex restyles the visible rows in place, using the
 * position that getView stores in each row's ViewHolder.
 */
package com.quavavel.android.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gl.android.view.HorizontalListView;
import com.quavavel.android.R;

import org.json.JSONArray;
import org.json.JSONException;

public class MenuSecondAdapter extends BaseAdapter {
	private JSONArray mList;
	private Context mContext;
	/**
	 * Starts at 0, so the first row is shown as checked until setCheckIndex is called.
	 */
	private int checkIndex;
	private int textSize;
	private int ImageSize;
	public int getCheckIndex() {
		return checkIndex;
	}

	public void setCheckIndex(HorizontalListView gridView, int checkIndex) {
		this.checkIndex = checkIndex;
		// Assumes child 0 is a ViewGroup holding the visible rows. Each row's bound adapter position
		// is read from its ViewHolder and compared with checkIndex.
		ViewGroup group = (ViewGroup) gridView.getChildAt(0);
		for (int i = 0; i < group.getChildCount(); i++) {
			View row = group.getChildAt(i);
			TextView Image = (TextView) row.findViewById(R.id.tv_name);
			setCheckState(Image, checkIndex == ((ViewHolder) row.getTag()).position);
		}
	}

	public MenuSecondAdapter(Context context, String json) {
		this.mContext = context;
		try {
			mList = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Display display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Text size is the screen width / 20 in pixels, for example 54 px on a 1080 px screen.
		textSize = display.getWidth() / 20;
		ImageSize = display.getWidth() / 10;
	}

	@Override
	public int getCount() {
		// A JSON parse failure in the constructor leaves mList null, giving 0 rows.
		return mList != null ? mList.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		try {
			if (mList != null)
				object = mList.get(position);
		} catch (Exception e) {
			// An out-of-range position is caught here, so the method returns null instead of
			// throwing.
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_bujian, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Updated on every bind, because a recycled row may now show another position, and
		// setCheckIndex reads this value.
		holder.position = position;
		TextView textView = holder.tv_name;
		try {
			textView.setText(mList.getJSONObject(position).getString("title"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reapplied on each bind so a recycled row does not keep the check style of the row it
		// showed before.
		setCheckState(textView, checkIndex == position);
		return convertView;
	}

	private void setCheckState(TextView textView, boolean checkState) {
		if(checkState){
			textView.setTextColor(0xff000000);
			textView.setScaleY(1.15f);
		}else{
			textView.setTextColor(0xffffffff);
			textView.setScaleY(1f);
		}
	}
	private static class ViewHolder {
		TextView tv_name;
		ImageView iv_image;
		int position;
	}
}
