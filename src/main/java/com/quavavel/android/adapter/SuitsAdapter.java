/*
 * Binds suit beans for RecommendFragment to rows of an image and a name, reusing inflated views
 * through a ViewHolder kept as the view's tag. The inflater comes from the fragment's activity, so
 * the adapter is built while the fragment is attached.
 */
package com.quavavel.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseAdapterFragmentExt;
import com.quavavel.android.bean.SuitsBean;
import com.quavavel.android.ui.fragment.RecommendFragment;
import com.quavavel.android.utils.ImgUtil;

import java.util.List;

public class SuitsAdapter extends BaseAdapterFragmentExt<SuitsBean> {
	private LayoutInflater inflater;

	public SuitsAdapter(List<SuitsBean> items, RecommendFragment context) {
		super(items, context);
		inflater = LayoutInflater.from(context.getActivity());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_suits, null);
			holder.img = (ImageView) convertView.findViewById(R.id.item_suits_img);
			holder.name = (TextView) convertView.findViewById(R.id.item_suits_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SuitsBean bean = items.get(position);
		// With no image URL the recycled ImageView is cleared of its previous image.
		ImgUtil.displayImage(bean.getImg(), holder.img);
		// Appending an empty string yields text even for a null name, which then shows as null.
		holder.name.setText(bean.getName() + "");

		return convertView;
	}

	private static class ViewHolder {
		ImageView img;
		TextView name;
	}
}
