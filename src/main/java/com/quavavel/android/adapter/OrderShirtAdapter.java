/*
 * Binds each OrderShirtBean into a shirt order row with image, title, colour and fabric, price,
 * quantity and an optional selection checkbox. getView reuses row views through a ViewHolder kept
 * in the view tag, then fills it from the item at that position. When tags is 1 the checkbox is
 * shown and restored from the bean. Ticking it writes the new state back into the bean and calls
 * onCheckBox on the hosting activity, which must be an EditCustomOrderActivity for that cast to
 * succeed.
 */
package com.quavavel.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseAdapterExt;
import com.quavavel.android.bean.OrderShirtBean;
import com.quavavel.android.ui.activity.EditCustomOrderActivity;
import com.quavavel.android.utils.ImgUtil;

import java.text.DecimalFormat;
import java.util.List;

public class OrderShirtAdapter extends BaseAdapterExt<OrderShirtBean> {

    private Activity context;
    private DisplayImageOptions options;
    /**
     * A value of 1 shows the selection checkbox on every row; any other value hides it.
     */
    private int tags;

    public OrderShirtAdapter(List<OrderShirtBean> items, Activity context, int tags) {
        super(items, context);
        this.context = context;
        this.tags = tags;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_order_shirt, null);
            holder = new ViewHolder();
            holder.mIcon = (ImageView) view.findViewById(R.id.order_shirt_icon);
            holder.mName = (TextView) view.findViewById(R.id.order_shirt_name);
            holder.mDes = (TextView) view.findViewById(R.id.order_shirt_des);
            holder.mPrice = (TextView) view.findViewById(R.id.order_shirt_price);
            holder.mNum = (TextView) view.findViewById(R.id.order_shirt_num);
            holder.mCheckBox = (CheckBox) view.findViewById(R.id.cb_select);
            holder.mColor = (TextView) view.findViewById(R.id.order_shirt_color);
            holder.mMianliao = (TextView) view.findViewById(R.id.order_shirt_mianliao);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Any exception while binding is printed and the row is returned as far as it got, so the
        // fields after the failing step keep whatever the recycled view showed before.
        try {
            OrderShirtBean bean = getItem(position);
            if (tags == 1) {
                holder.mCheckBox.setVisibility(View.VISIBLE);
                // detach the recycled row's listener before restoring the state
                holder.mCheckBox.setOnCheckedChangeListener(null);
                holder.mCheckBox.setChecked(bean.isChecked());
            } else {
                holder.mCheckBox.setVisibility(View.GONE);
            }

            // An empty image URL clears the icon, so a recycled row drops the previous item's picture.
            ImgUtil.displayImage(bean.getImg(), holder.mIcon);
            // The price string is parsed and shown with two decimals: "12.5" becomes "￥12.50" and
            // "3" becomes "￥3.00". A null or non-numeric price throws here, and the catch below
            // absorbs it, which skips the remaining fields.
            DecimalFormat df = new DecimalFormat("0.00");
            Double price = Double.parseDouble(bean.getPrice());
            holder.mPrice.setText("￥" + df.format(price));
            holder.mName.setText(bean.getIntroduce());
            // This line joins colour and fabric with a tab, while mColor and mMianliao show the
            // same values separately.
            holder.mDes.setText("颜色：" + bean.getColor() + "\t面料：" + bean.getMianliao());
            holder.mColor.setText("颜色：" + bean.getColor());
            holder.mMianliao.setText("面料：" + bean.getMianliao());
            // The quantity is prefixed with "x", so 2 is shown as "x2".
            holder.mNum.setText("x" + bean.getBuy_num());
            // The listener is attached only after setChecked above, so restoring the saved state
            // never fires it. It is installed even when the checkbox is hidden.
            holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The bean captured at bind time receives the state, so a recycled view
                    // updates its current item, not the one it showed earlier.
                    bean.setChecked(isChecked);
                    ((EditCustomOrderActivity) context).onCheckBox();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private ImageView mIcon;
        private TextView mName, mDes, mPrice, mNum, mColor, mMianliao;
        private CheckBox mCheckBox;
    }
}
