/*
 * List adapter that shows one row per object in a JSON array, using each object's "icon" and
 * "title". The constructor parses the JSON and sizes the text and image from the screen width.
 * getView then reuses rows through a ViewHolder and binds each position's image and title.
 */
package com.quavavel.android.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.utils.ImgUtil;

import java.io.File;

import org.b.a.a.g;
import org.json.JSONArray;
import org.json.JSONException;

public class MenuFirstAdapter extends BaseAdapter {
	private JSONArray mList;
	private Context mContext;
	private int textSize;
	private int ImageSize;
	public MenuFirstAdapter(Context context, String json) {
		this.mContext = context;
		try {
			// If parsing fails, mList stays null and getCount reports 0 rows.
			mList = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Display display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Integer division of the screen width: on a 1080 px screen, text is 40 px and images are
		// 72 px square.
		textSize = display.getWidth() / 27;
		ImageSize = display.getWidth() / 15;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		try {
			// An out-of-range position throws inside the try, so null is returned instead.
			if (mList != null)
				object = mList.get(position);
		} catch (Exception e) {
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
					R.layout.item_first_level, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			ViewGroup.LayoutParams params = holder.iv_image.getLayoutParams();
			// An ImageView not yet attached to a parent may have no layout params, so square
			// LinearLayout params are created here.
			if(params==null){
				params = new LinearLayout.LayoutParams(ImageSize,ImageSize);
			}
			// Sizing is done only when the row is inflated; recycled rows keep the size they were
			// given.
			params.width = ImageSize;
			params.height = ImageSize;
			holder.iv_image.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// The icon string is passed through g.a and the result is used as a file path, turned
			// into a file URI for ImgUtil.
			String path = g.a(mList.getJSONObject(position).getString(
					"icon"));
			ImgUtil.displayImage(Uri.fromFile(new File(path)).toString(), holder.iv_image);
			holder.tv_name.setText(mList.getJSONObject(position).getString("title"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_name;
		ImageView iv_image;
	}
}
