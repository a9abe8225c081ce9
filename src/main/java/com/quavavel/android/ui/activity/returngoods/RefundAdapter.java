/*
 * Fills each row of a refund list from a RefundModel: goods image and intro, refund amount to two
 * decimals, color, fabric, quantity, status text, and paid and refunded amounts. Row views are
 * inflated once and reused through a ViewHolder kept in the view's tag.
 */
package com.quavavel.android.ui.activity.returngoods;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.utils.ImgUtil;

import java.text.DecimalFormat;
import java.util.List;

public class RefundAdapter extends BaseAdapter{
	private List<RefundModel> mList;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Leaves mList and inflater null; getCount then returns 0, so no rows are requested.
	 */
	public RefundAdapter() {
	}
	public RefundAdapter(List<RefundModel> list, Context context) {
		this.mList = list;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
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
		ViewHolder holder;
		// A new view is inflated only when nothing is recycled; its looked-up children are cached
		// in the holder to avoid repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_refund, null);
			holder.img = (ImageView) convertView.findViewById(R.id.item_refund_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_refund_name);
			holder.realPrice = (TextView) convertView.findViewById(R.id.item_refund_price);
			holder.color = (TextView) convertView.findViewById(R.id.item_refund_color);
			holder.mianliao = (TextView) convertView.findViewById(R.id.item_refund_mianliao);
			holder.num = (TextView) convertView.findViewById(R.id.item_refund_num);
			holder.status = (TextView) convertView.findViewById(R.id.item_refund_status);
			holder.money = (TextView) convertView.findViewById(R.id.item_refund_money);
			holder.returnMoney = (TextView) convertView.findViewById(R.id.item_refund_return_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getGinfo() must be non-null for every row, as several fields read from it.
		RefundModel r = mList.get(position);
		if(!TextUtils.isEmpty(r.getGinfo().getImg()))
			ImgUtil.displayImage(r.getGinfo().getImg(), holder.img);
		holder.name.setText(r.getGinfo().getIntroduce());
		
		DecimalFormat df = new DecimalFormat("0.00");
		// Formatted to two decimals, e.g. "12.5" shows "￥12.50". When money is empty the price
		// text is cleared.
		if(!TextUtils.isEmpty(r.getMoney())) {
			// A non-numeric money string makes parseDouble throw.
			double realMoney = Double.parseDouble(r.getMoney());
			holder.realPrice.setText("￥"+df.format(realMoney));
		} else {
			holder.realPrice.setText("");
		}
		holder.color.setText("颜色："+r.getGinfo().getColor());
		holder.mianliao.setText("面料："+r.getGinfo().getMianliao());
		holder.num.setText("X"+r.getBuy_num());
		
		// Status codes 1, 2 and 3 map to text; any other code leaves whatever text the recycled
		// view last showed.
		switch (r.getSuccess()) {
		case 1:
			holder.status.setText("已成功");
			break;
		case 2:
			holder.status.setText("审核未通过");
			break;
		case 3:
			holder.status.setText("处理中");
			break;
		}
		// Paid and refunded amounts are shown as raw strings, without the two-decimal formatting
		// used above.
		holder.money.setText("交易金额：￥"+r.getPayMoney());
		holder.returnMoney.setText("退款金额：￥"+r.getMoney());
		
		return convertView;
	}

	private static final class ViewHolder {
		ImageView img;
		TextView name;
		TextView realPrice;
		TextView color;
		TextView mianliao;
		TextView num;
		TextView status;
		TextView money;
		TextView returnMoney;
	}
}
