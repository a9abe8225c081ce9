/*
 * Binds each shopping cart entry to a reused row showing its image, introduction, color and
 * getMianliao text, price and quantity, with a check box. Clicks on the check box, minus and plus
 * controls first update the bean in items, and then every control, delete included, calls back
 * into the host cast to ShoppingCartActivity, so the adapter must be built with that activity. The
 * minus control never lowers a quantity below 1, and the plus control has no upper limit.
 */
package com.quavavel.android.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseAdapterExt;
import com.quavavel.android.bean.ShoppingCartBean;
import com.quavavel.android.ui.activity.ShoppingCartActivity;
import com.quavavel.android.utils.ImgUtil;

import java.text.DecimalFormat;
import java.util.List;

public class ShoppingCartAdapter extends BaseAdapterExt<ShoppingCartBean> {
    private int num = 1;
    private LayoutInflater inflater;

    public ShoppingCartAdapter(List<ShoppingCartBean> items,
                               Activity context) {
        super(items, context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in a ViewHolder stored as the view's
        // tag, so recycled rows reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_shopping_cart2, null);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.iv_shirt = (ImageView) convertView.findViewById(R.id.iv_shirt);
            holder.iv_minus = (ImageView) convertView.findViewById(R.id.iv_minus);
            holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
            holder.tv_realPrice = (TextView) convertView.findViewById(R.id.tv_realPrice);
            holder.et_num = (TextView) convertView.findViewById(R.id.et_num);
            holder.text_des = (TextView) convertView.findViewById(R.id.text_des);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShoppingCartBean bean = items.get(position);

        // With no image URL the recycled ImageView is cleared of the image it last showed.
        ImgUtil.displayImage(bean.getImg(), holder.iv_shirt);

        holder.tv_introduce.setText(bean.getIntroduce());
        String desc = "颜色：" + bean.getColor() + " \t 面料：" + bean.getMianliao();
        holder.text_des.setText(desc);

        // The real price string is shown when it is non-empty, and it must then parse as a number;
        // otherwise the double from getPrice is shown. With the 0.00 pattern, a real price of
        // "12.5" shows as ￥12.50.
        DecimalFormat df = new DecimalFormat("0.00");
        double oldPrice = bean.getPrice();
        if (!TextUtils.isEmpty(bean.getReal_price())) {
            double realPrice = Double.parseDouble(bean.getReal_price());
            holder.tv_realPrice.setText("￥" + df.format(realPrice));
        } else {
            holder.tv_realPrice.setText("￥" + df.format(oldPrice));
        }


        // Concatenating with an empty string passes text, since setText with an int would look it
        // up as a resource id.
        holder.et_num.setText(bean.getBuy_num() + "");

        holder.cb_select.setChecked(items.get(position).isChecked());

        // The checked state is captured when the row is bound; a click stores its negation in the
        // bean and leaves redrawing to the activity.
        final boolean isChecked = holder.cb_select.isChecked();

        // Listeners are set on every bind because a recycled row may now stand for another
        // position.
        holder.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.get(position).setChecked(!isChecked);
                ((ShoppingCartActivity) context).onItemCheckBox();
            }
        });

        holder.iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int buy_num = items.get(position).getBuy_num();
                // A quantity of 1 stays 1 and the activity is not called; from 3, the bean becomes
                // 2 and modifyCartNum receives 2.
                if (buy_num > 1) {
                    items.get(position).setBuy_num(buy_num - 1);
                    ((ShoppingCartActivity) context).modifyCartNum(position, buy_num - 1);
                }
            }
        });

        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int buy_num = items.get(position).getBuy_num();
                items.get(position).setBuy_num(buy_num + 1);
                ((ShoppingCartActivity) context).modifyCartNum(position, buy_num + 1);
            }
        });

        // Deletion is left to the activity; the list is not changed here.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShoppingCartActivity) context).deleteCart(position);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_shirt;
        CheckBox cb_select;
        ImageView iv_minus;
        ImageView iv_add;
        ImageView iv_delete;
        TextView tv_introduce;
        TextView text_des;
        TextView tv_realPrice;
        TextView et_num;
    }
}
