/*
 * Fills each row with a shirt's image, its introduction and an HTML detail block built from its
 * custom options, followed by optional embroidery-name and collar-label lines.
 */
package com.quavavel.android.adapter;

import android.content.Context;
import android.text.Html;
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

import java.util.List;

public class CustomDetailAdapter extends BaseAdapter {

	private Context context;
	private List<ShirtBean> items;
	
	public CustomDetailAdapter(Context context,List<ShirtBean> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private static final class ViewHolder{
		ImageView mCustomImage;
		TextView mIntroduce;
		TextView mDetail;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up once per recycled view and kept in its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_detail, null);
			holder.mCustomImage = (ImageView)convertView.findViewById(R.id.iv_custom);
			holder.mIntroduce = (TextView)convertView.findViewById(R.id.tv_introduce);
			holder.mDetail = (TextView)convertView.findViewById(R.id.tv_detail);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		ShirtBean bean = items.get(position);
		ImgUtil.displayImage(bean.getImg(), holder.mCustomImage);
		holder.mIntroduce.setText(bean.getIntroduce());
			
		// Only the option rows sit inside the grey font tag; the 绣名 and 领标 lines are appended
		// after it closes, so they take the TextView's own colour. One option named A with value B
		// gives <font color='#373737'>A\t\t\tB<br/></font>.
		StringBuffer sb = new StringBuffer();
		sb.append("<font color='#373737'>");
		for(ShirtBean.Custom c : bean.getDetails()){
			sb.append("" + c.getName() + "\t\t\t" + c.getNamev() + "<br/>");
		}
		sb.append("</font>");

		// A null or empty value leaves its line out entirely.
		if(!TextUtils.isEmpty(bean.getCixiu())) sb.append("绣名" + "\t\t\t" + bean.getCixiu() + "<br/>");
		if(!TextUtils.isEmpty(bean.getLingbiao())) sb.append("领标" + "\t\t\t" +  bean.getLingbiao() + "<br/>");
		// Html.fromHtml turns the markup into styled text, so each <br/> becomes a line break.
		holder.mDetail.setText(Html.fromHtml(sb.toString()));
		return convertView;
	}
}
