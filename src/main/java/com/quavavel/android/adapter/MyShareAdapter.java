/*
 * Binds ShirtBean items to share rows showing image, price, colour and fabric, name, and a praise
 * checkbox, reusing recycled rows through a ViewHolder kept in the view tag. When AppUtil reports
 * a login, clicking the checkbox passes a request code, the item's sid, the row position and the
 * current praise count to ShareOrderListActivity.initNet. Otherwise the click opens LoginActivity.
 * For logged-in clicks the Activity given to the constructor must be a ShareOrderListActivity,
 * because the click handler casts to it.
 */
package com.quavavel.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.ui.activity.LoginActivity;
import com.quavavel.android.ui.activity.ShareOrderListActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ImgUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MyShareAdapter extends BaseAdapter {
	private List<ShirtBean> mList;
	/**
	 * Held as an Activity so it can start other activities and be cast to ShareOrderListActivity
	 * on click.
	 */
	private Activity mContext;
	private LayoutInflater inflater;
	ViewHolder holder = null;

	public MyShareAdapter() {
		super();
	}

	public MyShareAdapter(List<ShirtBean> mList, Activity mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		inflater = LayoutInflater.from(this.mContext);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_share, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.collect_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.collect_name);
			holder.des = (TextView) convertView
					.findViewById(R.id.collect_des);
			holder.realPrice = (TextView) convertView
					.findViewById(R.id.collect_price);
			holder.goods_check_praise = (CheckBox) convertView
					.findViewById(R.id.goods_check_praise);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShirtBean bean = mList.get(position);
		ImgUtil.displayImage(bean.getImg(), holder.img);
		DecimalFormat df = new DecimalFormat("0.00");
		// With no real_price the text is cleared to empty, so a recycled row does not keep the
		// previous item's price.
		if (!TextUtils.isEmpty(bean.getReal_price())) {
			String pric = bean.getReal_price();
			double price = Double.parseDouble(pric);
			holder.realPrice.setText("￥" + df.format(price));
		} else {
			holder.realPrice.setText("");
		}
		String des = "颜色：" + bean.getColor() + " \t 面料：" + bean.getMianliao();
		holder.des.setText(des);
		holder.name.setText(bean.getIntroduce());

		// praise_num is shown as the checkbox label, and the click handler also parses it as an
		// integer.
		holder.goods_check_praise.setText(bean.getPraise_num());

		// Both branches set the state explicitly, because a recycled row would otherwise keep the
		// previous item's checked state.
		if(bean.getIs_praise() == 1){
			holder.goods_check_praise.setChecked(true);
		}else{
			holder.goods_check_praise.setChecked(false);
		}

		// Captured at bind time because a CheckBox toggles itself before its click listener runs,
		// so reading isChecked inside onClick would give the flipped value. A box checked from
		// is_praise sends 131, and an unchecked one sends 109.
		final boolean isChecked = holder.goods_check_praise.isChecked();

		holder.goods_check_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtil.isLogin()) {
					// praise_num must be an integer string such as "12". It is passed on as read,
					// before any change.
					int num = Integer.parseInt(bean.getPraise_num());
					if (isChecked) {
						((ShareOrderListActivity) mContext).initNet(131,
								bean.getSid(), position, num);
					} else {
						((ShareOrderListActivity) mContext).initNet(109,
								bean.getSid(), position, num);
					}
				} else {
					mContext.startActivity(new Intent(mContext,LoginActivity.class));
				}
			}
		});
		return convertView;
	}

	private static final class ViewHolder {
		ImageView img;
		TextView name, des, realPrice, tv_oldPrice, tv_share_num;
		CheckBox goods_check_praise;
	}
}
