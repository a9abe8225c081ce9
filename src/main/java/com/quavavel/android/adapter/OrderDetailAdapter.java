/*
 * Shows one row per OrderDetailListBean with image, name, formatted real price, quantity, colour
 * and fabric, plus a return button driven by the item's refund code. When the row is bound, the
 * refund code sets the button's visibility and label. At click time it is read again to choose the
 * screen to open. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.quavavel.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseAdapterExt;
import com.quavavel.android.bean.OrderDetailListBean;
import com.quavavel.android.ui.activity.returngoods.ApplyRefundActivity;
import com.quavavel.android.ui.activity.returngoods.RefundDetailActivity;
import com.quavavel.android.utils.ImgUtil;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapterExt<OrderDetailListBean>{
	
	public OrderDetailAdapter(List<OrderDetailListBean> items,Activity context) {
		super(items,context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail, null);
			holder = new ViewHolder();
			holder.mIcon = (ImageView) convertView.findViewById(R.id.order_detail_icon);
			holder.mName = (TextView) convertView.findViewById(R.id.order_detail_name);
			holder.mPrice = (TextView) convertView.findViewById(R.id.order_detail_price);
			holder.mNum = (TextView) convertView.findViewById(R.id.order_detail_num);
			holder.mColor = (TextView) convertView.findViewById(R.id.order_detail_color);
			holder.mMianliao = (TextView) convertView.findViewById(R.id.order_detail_mianliao);
			holder.mReturnButton = (Button) convertView.findViewById(R.id.order_detail_return_button);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A non-numeric real_price is caught where it is parsed, and the rest of the row,
		// including the return button, is still bound.
		try {
			// getItem comes from BaseAdapterExt and is typed to OrderDetailListBean by the generic
			// parameter.
			final OrderDetailListBean bean = getItem(position);
			ImgUtil.displayImage(bean.getImg(),holder.mIcon);
			holder.mName.setText(bean.getIntroduce());
			DecimalFormat df = new DecimalFormat("0.00");
			String p = bean.getReal_price();
			try {
				// Worked example: real_price "59.9" shows ￥59.90, while a value that fails to
				// parse is shown as its raw text.
				double price = Double.parseDouble(p);
				holder.mPrice.setText("￥" + df.format(price));
			} catch (Exception e) {
				e.printStackTrace();
				holder.mPrice.setText(p);
			}
			// The quantity is shown as given with an x prefix, for example "x2", and is never
			// parsed.
			holder.mNum.setText("x" + bean.getBuy_num());
			holder.mColor.setText("颜色：" + bean.getColor());
			holder.mMianliao.setText("面料：" + bean.getMianliao());
			
			// Code 1 hides the button. Any code outside 1 to 6 leaves the visibility and label the
			// recycled row already had.
			switch (bean.getRefund()) {
			// refund 1=>不能申请退货服务2=>申请退款
			// 3=>已完成服务4=>已驳回5=>正在进行中6=>申请退货
			case 1:
				holder.mReturnButton.setVisibility(View.GONE);
				break;
			case 2:
				holder.mReturnButton.setVisibility(View.VISIBLE);
				holder.mReturnButton.setText("申请退款");
				break;
			case 3:
				holder.mReturnButton.setVisibility(View.VISIBLE);
				holder.mReturnButton.setText("已完成");
				break;
			case 4:
				holder.mReturnButton.setVisibility(View.VISIBLE);
				holder.mReturnButton.setText("申请驳回");
				break;
			case 5:
				holder.mReturnButton.setVisibility(View.VISIBLE);
				holder.mReturnButton.setText("进行中");
				break;
			case 6:
				holder.mReturnButton.setVisibility(View.VISIBLE);
				holder.mReturnButton.setText("申请退货");
				break;

			default:
				break;
			}
			
			holder.mReturnButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Codes 2 and 6 open ApplyRefundActivity with the same extras except type,
					// which is 1 for code 2 and 2 for code 6. Its price extra is getPrice, not the
					// real_price shown in the row. Codes 3, 4 and 5 open RefundDetailActivity with
					// the rid. Code 1 and unknown codes start nothing.
					switch (bean.getRefund()) {
					case 2:
						Intent refund = new Intent(context,ApplyRefundActivity.class);
						refund.putExtra("type", 1);
						refund.putExtra("price", bean.getPrice());
						refund.putExtra("buy_num", bean.getBuy_num());
						refund.putExtra("sid", bean.getSid());
						refund.putExtra("fcode", bean.getFcode());
						context.startActivity(refund);
						break;
					case 3:
					case 4:
					case 5:
						Intent rid = new Intent(context,RefundDetailActivity.class);
						rid.putExtra("rid", bean.getRid());
						context.startActivity(rid);
						break;
					case 6:
						Intent refundmoney = new Intent(context,ApplyRefundActivity.class);
						refundmoney.putExtra("type", 2);
						refundmoney.putExtra("price", bean.getPrice());
						refundmoney.putExtra("buy_num", bean.getBuy_num());
						refundmoney.putExtra("sid", bean.getSid());
						refundmoney.putExtra("fcode", bean.getFcode());
						context.startActivity(refundmoney);
						break;

					default:
						break;
					}
					// Logged on every click, whichever branch ran.
					Log.e("mReturnButton", "mReturnButtonmReturnButton");
				}
			});
		} catch (Exception e) {
			// Anything thrown while binding stops the rest of the row from being filled, but the
			// row is still returned.
			e.printStackTrace();
		}
		
		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView mIcon;
		private TextView mName;
		private TextView mPrice;
		private TextView mNum;
		private TextView mColor;
		private TextView mMianliao;
		private Button mReturnButton;
	}
}
