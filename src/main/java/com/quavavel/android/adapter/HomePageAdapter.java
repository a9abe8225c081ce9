/*
 * Shows each shirt as a card with its image, name, original price struck through and real price,
 * framing the card at the fragment's selected position in red and every other card in gray. The
 * selection is read from the fragment's mPosition during each bind, so a changed selection shows
 * only once the rows are bound again.
 */
package com.quavavel.android.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.ui.fragment.HomePageFragment;
import com.quavavel.android.utils.ImgUtil;

import java.text.DecimalFormat;
import java.util.List;

public class HomePageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ShirtBean> mList;
	private HomePageFragment mContext;

	/**
	 * Leaves the list and fragment null; getCount then reports no rows.
	 */
	public HomePageAdapter() {
	}

	public HomePageAdapter(List<ShirtBean> mList, HomePageFragment mContext) {
		this.mList = mList;
		this.mContext = mContext;
		// The inflater comes from the fragment's Activity, so the fragment must be attached when
		// this adapter is built.
		this.inflater = LayoutInflater.from(this.mContext.getActivity());
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_home_page_right_shirt, null);
			holder.iv_shirt = (ImageView) convertView
					.findViewById(R.id.iv_shirtImg);
			holder.tv_realPrice = (TextView) convertView
					.findViewById(R.id.tv_realPrice);
			holder.tv_oldPrice = (TextView) convertView
					.findViewById(R.id.tv_oldPrice);
			holder.tv_shirtName = (TextView) convertView
					.findViewById(R.id.tv_shirtName);
			holder.layout = convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShirtBean bean = mList.get(position);
		ImgUtil.displayImage(bean.getImg(), holder.iv_shirt);
		DecimalFormat df = new DecimalFormat("0.00");
		// The original price must parse as a number, or getView throws.
		double price = Double.parseDouble(bean.getPrice());
		holder.tv_oldPrice.setText("￥" + df.format(price));
		// Strike-through is added to the paint's existing flags.
		holder.tv_oldPrice.setPaintFlags(holder.tv_oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 加中划线
		// With no real price both lines show the original price, so price "199" with an empty real
		// price gives "￥199.00" twice.
		if (!TextUtils.isEmpty(bean.getReal_price())) {
			double realPrice = Double.parseDouble(bean.getReal_price());
			holder.tv_realPrice.setText("￥" + df.format(realPrice));
		} else {
			holder.tv_realPrice.setText("￥" + df.format(price));
		}
		holder.tv_shirtName.setText(bean.getIntroduce());
		// Only the card equal to mPosition gets the red frame; every other card, including
		// recycled views, is reset to gray.
		if (position == mContext.mPosition) {
			holder.layout.setBackgroundResource(R.drawable.bg_stroke_red);
		} else {
			holder.layout.setBackgroundResource(R.drawable.bg_stroke_gray);
		}

		return convertView;
	}

	private static final class ViewHolder {
		ImageView iv_shirt;
		TextView tv_realPrice;
		TextView tv_oldPrice;
		TextView tv_shirtName;
		Button btn_buy;
		/**
		 * Container whose background marks the selected card.
		 */
		View layout;
	}

}
