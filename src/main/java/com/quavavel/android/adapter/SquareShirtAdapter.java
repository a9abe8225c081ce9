/*
 * Adapts a list of shirt beans to rows with an image, name, praise count, an original price drawn
 * struck through and a current price. A null list counts as empty, and getItem then returns null.
 * Rows reuse inflated views through a ViewHolder kept as the view's tag, and binding runs inside a
 * try block, so a bad entry leaves a partly filled row.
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

public class SquareShirtAdapter extends BaseAdapter {
	private List<ShirtBean> mList;
	private Context mContext;
	private LayoutInflater inflater;
	
	public SquareShirtAdapter(List<ShirtBean> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	public long getItemId(int position) {
		// Item ids are just positions, so they change when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_shirt, null);
            holder.iv_shirtImg = (ImageView) convertView.findViewById(R.id.iv_shirtImg);
            holder.tv_shirtName = (TextView) convertView.findViewById(R.id.tv_shirtName);
            holder.tv_realPrice = (TextView) convertView.findViewById(R.id.tv_realPrice);
            holder.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_oldPrice);
			holder.tv_praiseNum = (TextView) convertView.findViewById(R.id.tv_praiseNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		// Any parse or bind failure is only logged. Both prices are cleared before parsing, so a
		// recycled row keeps no old price.
		try {
			ShirtBean bean = mList.get(position);
			
			ImgUtil.displayImage(bean.getImg(), holder.iv_shirtImg);
			
			holder.tv_shirtName.setText(bean.getIntroduce());

			holder.tv_praiseNum.setVisibility(View.VISIBLE);
			// The praise count is turned into text so setText does not read it as a resource id.
			holder.tv_praiseNum.setText(bean.getPraise_num() + "");

			DecimalFormat df = new DecimalFormat("0.00");
			holder.tv_oldPrice.setText("");
			holder.tv_realPrice.setText("");
			// Here the price is a string; if it fails to parse, both price fields stay empty. For
			// "99" the old price reads ￥99.00.
			double oldPrice = Double.parseDouble(bean.getPrice()); 
			holder.tv_oldPrice.setText("￥" + df.format(oldPrice));
			// The old price is drawn struck through, added to the paint's other flags.
			holder.tv_oldPrice.getPaint().setFlags(holder.tv_oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			// An empty real price falls back to the old price; a real price that fails to parse
			// leaves the current price empty while the old one is shown.
			if (!TextUtils.isEmpty(bean.getReal_price())) {
				double realPrice = Double.parseDouble(bean.getReal_price()); 
				holder.tv_realPrice.setText("￥" + df.format(realPrice));
			} else {
				holder.tv_realPrice.setText("￥" + df.format(oldPrice));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private static class ViewHolder {
        ImageView iv_shirtImg;
        TextView tv_shirtName;
        TextView tv_realPrice;
        TextView tv_oldPrice;
		TextView tv_praiseNum;
    }

}
