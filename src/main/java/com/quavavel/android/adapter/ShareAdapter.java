/*
 * Shows ShirtBean entries as rows with an image, a description, a struck-out list price, an actual
 * price and a share count. getView reuses the row's ViewHolder from the view tag and formats both
 * prices with two decimals. The actual price comes from real_price when it is non-empty and from
 * price otherwise.
 */
package com.quavavel.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.utils.ImgUtil;

import java.text.DecimalFormat;
import java.util.List;

public class ShareAdapter extends BaseAdapter {
	private List<ShirtBean> mList;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Leaves the list, context and inflater null; getCount then reports zero, so getView is not
	 * called.
	 */
	public ShareAdapter() {}
	public ShareAdapter(List<ShirtBean> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null == mList ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.item_share, null);
			holder.iv_shirt = (ImageView) convertView.findViewById(R.id.iv_shirtImg);
			holder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
			holder.tv_realPrice = (TextView) convertView.findViewById(R.id.tv_realPrice);
			holder.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_oldPrice);
			holder.tv_share_num = (TextView) convertView.findViewById(R.id.tv_share_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ShirtBean bean = mList.get(position);
		ImgUtil.displayImage(bean.getImg(), holder.iv_shirt);
		DecimalFormat df = new DecimalFormat("0.00");
		// price must parse as a number: "99" becomes "￥99.00", and a null or non-numeric value
		// throws out of getView.
		double parePointDouble = Double.parseDouble(bean.getPrice());
        holder.tv_oldPrice.setText("￥"+df.format(parePointDouble));
        // The strike-through is added to the paint's existing flag set, keeping the other flags in
        // it.
        holder.tv_oldPrice.getPaint().setFlags(holder.tv_oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        
        // For example, price "120" with real_price "99.5" shows "￥120.00" struck through and
        // "￥99.50"; with an empty real_price both show "￥120.00".
        if(!TextUtils.isEmpty(bean.getReal_price())){
        	double parePoDouble = Double.parseDouble(bean.getReal_price());
            holder.tv_realPrice.setText("￥"+df.format(parePoDouble));
        }else{
        	holder.tv_realPrice.setText("￥"+df.format(parePointDouble));
        }
        
		holder.tv_introduce.setText(bean.getIntroduce());
		// The share count sits between a label and a unit suffix.
		holder.tv_share_num.setText("分享人数：" + bean.getShare_num() + "人");
		return convertView;
	}

	private static final class ViewHolder {
		TextView tv_introduce, tv_realPrice, tv_oldPrice, tv_share_num;
		ImageView iv_shirt;
	}
}
