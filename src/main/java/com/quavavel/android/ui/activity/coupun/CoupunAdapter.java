/*
 * Binds Coupun items to item_coupun rows for a list, reusing recycled rows through a ViewHolder
 * kept in each row's tag. The coupon state picks the artwork. States 1 and 2 get the red image and
 * black price, and state 3 gets the grey image, the overdue marker and a grey price. The end time
 * arrives as seconds in a string and is shown as an expiry date. `items` and `context` come from
 * BaseAdapterExt.
 */
package com.quavavel.android.ui.activity.coupun;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseAdapterExt;
import com.quavavel.android.utils.DateUtil;

import java.util.List;

/**
 * 代金券
 */
public class CoupunAdapter extends BaseAdapterExt<Coupun> {

	public CoupunAdapter(List<Coupun> items, Activity context) {
		super(items, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once. A recycled row gets them
		// back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_coupun, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.coupun_image);
			holder.overdue = (ImageView) convertView
					.findViewById(R.id.coupun_overdue);
			holder.limit = (TextView) convertView.findViewById(R.id.coupun_limit);
			holder.date = (TextView) convertView.findViewById(R.id.coupun_date);
			holder.price = (TextView) convertView.findViewById(R.id.coupun_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			Coupun coupun = items.get(position);
			// A state other than 1, 2 or 3 changes no styling, so the row keeps whatever image,
			// marker and colour it had from its last use.
			switch (coupun.getState()) {
			case 1://未使用
				holder.image.setImageResource(R.drawable.ic_quan_red);
				holder.overdue.setVisibility(View.GONE);
				holder.price.setTextColor(context.getResources().getColor(R.color.coupun_black));
				break;
			case 2://已使用
				holder.image.setImageResource(R.drawable.ic_quan_red);
				holder.overdue.setVisibility(View.GONE);
				holder.price.setTextColor(context.getResources().getColor(R.color.coupun_black));
				break;
			case 3://已过期
				holder.image.setImageResource(R.drawable.ic_quan_gray);
				holder.overdue.setVisibility(View.VISIBLE);
				holder.price.setTextColor(context.getResources().getColor(R.color.coupun_gray));
				break;
			}

			holder.limit.setText(coupun.getIntro());
			holder.price.setText(""+coupun.getPrice());
			// Cleared first so that if parsing below fails, a recycled row does not keep the
			// previous coupon's date.
			holder.date.setText("");
			// The end time is in seconds and DateUtil gets milliseconds: "1500000000" gives
			// 1500000000000. A null or non-numeric value throws NumberFormatException, which is
			// caught and leaves the date blank.
			long timestamp = Long.parseLong(coupun.getEnd()) * 1000;
			holder.date.setText("有效期至："+DateUtil.getCurrentDate(timestamp));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so getView skips findViewById for recycled rows.
	 */
	private static final class ViewHolder {
		ImageView image;//券
		ImageView overdue;//是否过期
		TextView limit;//限制条件
		TextView date;//日期
		TextView price;//价格
	}
}
