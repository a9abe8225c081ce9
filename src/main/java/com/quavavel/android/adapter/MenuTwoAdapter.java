/*
 * Feeds a list with image-and-name cells for MenuTwo items and reads the highlighted index from
 * the owning CustomizeFragment's mPosition2 on every bind. Cells are recycled through a ViewHolder
 * stored as the view tag. Each bind resets both the text color and the image background, so a
 * recycled cell never keeps the highlight of the row it showed before.
 */
package com.quavavel.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.MenuTwo;
import com.quavavel.android.ui.fragment.CustomizeFragment;
import com.quavavel.android.utils.ImgUtil;

import java.util.List;

/**
 * CustomizeFragment的二级菜单：图片和名称，mPosition2处的一项红框标出
 */
public class MenuTwoAdapter extends BaseAdapter {

	/**
	 * The owning fragment supplies the activity used to inflate cells, the resources for colors,
	 * and the mPosition2 selection index.
	 */
	private CustomizeFragment mContext;
	private List<MenuTwo> mList;

	public MenuTwoAdapter(CustomizeFragment mContext, List<MenuTwo> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext.getActivity()).inflate(R.layout.item_two_level, null);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		MenuTwo bean = mList.get(position);
		// The index is read only here, so a change to mPosition2 shows only after rows are bound
		// again, for example after notifyDataSetChanged.
		if (mContext.mPosition2 == position) {
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
			holder.iv_image.setBackgroundResource(R.drawable.bg_stroke_red);
		} else {
			holder.tv_name.setTextColor(mContext.getResources().getColor(android.R.color.black));
			// Resource id 0 clears the background, which removes a red frame that a recycled view
			// may still carry.
			holder.iv_image.setBackgroundResource(0);
		}
		ImgUtil.displayImage(bean.getImage(), holder.iv_image);
		holder.tv_name.setText(bean.getName());
		return view;
	}

	private static class ViewHolder {
		TextView tv_name;
		ImageView iv_image;
	}
}
