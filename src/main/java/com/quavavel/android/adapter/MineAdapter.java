/*
 * Binds a list of ShirtBean items to list rows, with one inflated row per item, and reuses
 * recycled rows through a ViewHolder stored as each row's tag. Each row shows the item's image and
 * introduce text, the price struck through, and a second price that comes from real_price or, when
 * that is empty, repeats the price.
 */
package com.quavavel.android.adapter;

import android.content.Context;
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
import com.quavavel.android.utils.ImgUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MineAdapter extends BaseAdapter {
	/**
	 * Rows come straight from this list. It may be null, which getCount treats as empty, so
	 * getView is then never asked for a row.
	 */
	private List<ShirtBean> mList;
	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * Leaves the list, context and inflater unset. getView needs the inflater, and only the
	 * two-argument constructor assigns it.
	 */
	public MineAdapter() {
		super();
	}

	public MineAdapter(List<ShirtBean> mList, Context mContext) {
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
		// The id is just the position, so an id does not follow its item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With no recycled row, a new one is inflated and its child views are looked up once and
		// cached in the tag. A recycled row takes the cached holder back instead of searching
		// again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_shirt2, null);
			holder.btn_buy = (Button) convertView.findViewById(R.id.btn_buy);
			holder.iv_shirt = (ImageView) convertView
					.findViewById(R.id.iv_shirtImg);
			holder.tv_realPrice = (TextView) convertView
					.findViewById(R.id.tv_realPrice);
			holder.tv_oldPrice = (TextView) convertView
					.findViewById(R.id.tv_oldPrice);
			holder.tv_shirtName = (TextView) convertView
					.findViewById(R.id.tv_shirtName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShirtBean bean = mList.get(position);
		ImgUtil.displayImage(bean.getImg(), holder.iv_shirt);
		// Every price gets exactly two decimals: "89.9" becomes ￥89.90 and "120" becomes ￥120.00.
		DecimalFormat df = new DecimalFormat("0.00");
		String oprice= bean.getPrice();
		// price must parse as a double. Double.parseDouble throws for null or non-numeric text,
		// and nothing in getView catches it.
		double oldp =Double.parseDouble(oprice);
		holder.tv_oldPrice.setText("￥" + df.format(oldp));
		// The strike-through bit is OR'd into the existing paint flags so the other flags stay
		// set.
		holder.tv_oldPrice.getPaint().setFlags(holder.tv_oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		// 无实际价格时显示原价
		if (!TextUtils.isEmpty(bean.getReal_price())) {
			double realp = Double.parseDouble(bean.getReal_price());
			holder.tv_realPrice.setText("￥" + df.format(realp));
		} else {
			holder.tv_realPrice.setText("￥" + df.format(oldp));
		}

		holder.tv_shirtName.setText(bean.getIntroduce());
		holder.btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter. One instance lives in each row's tag.
	 */
	private static final class ViewHolder {
		ImageView iv_shirt;
		TextView tv_oldPrice, tv_realPrice, tv_shirtName;
		Button btn_buy;
	}
}
