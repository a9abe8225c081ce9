/*
 * Binds a list of ShirtBean items to rows of R.layout.item_collect, showing each item's image,
 * introduction, colour and fabric, and its price with two decimals.
 */
package com.quavavel.android.adapter;

import android.content.Context;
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

public class CollectAdapter extends BaseAdapter {


	private Context mContext;
	private List<ShirtBean> mList;
	private LayoutInflater inflater;
	/**
	 * Leaves the list and inflater null; getCount then reports zero rows, so a list view asks for
	 * no row views.
	 */
	public CollectAdapter() {
	
	}
	public CollectAdapter(List<ShirtBean> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
	
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
	
		return mList == null? null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row and looks up its child views only when there is no row to reuse; a
		// recycled row reuses the holder stored in its tag.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_collect, null);
			holder.img = (ImageView) convertView.findViewById(R.id.collect_img);
			holder.name = (TextView) convertView.findViewById(R.id.collect_name);
			holder.des = (TextView) convertView.findViewById(R.id.collect_des);
			holder.realPrice = (TextView) convertView.findViewById(R.id.collect_price);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		ShirtBean item = mList.get(position);
		ImgUtil.displayImage(item.getImg(), holder.img);
		DecimalFormat df = new DecimalFormat("0.00");
        if (!TextUtils.isEmpty(item.getReal_price())) {
        	double d = Double.parseDouble(item.getReal_price());   	
        	holder.realPrice.setText("\uffe5"+df.format(d));
		} else {
			// Clears the text so a recycled row does not keep the previous item's price.
			holder.realPrice.setText("");
		}
	 
	// A null colour or fabric value appears as the word null, because string concatenation renders
	// it that way.
	String des = "颜色："+item.getColor()+" \t 面料："+item.getMianliao();
	  holder.des.setText(des);
	  
		holder.name.setText(item.getIntroduce());
		return convertView;
	}
	
	private static final class ViewHolder {
		
		TextView tv_share_num;
		TextView name;
		TextView des;
		TextView realPrice;
		TextView tv_oldPrice;
		ImageView img;
	}
}
