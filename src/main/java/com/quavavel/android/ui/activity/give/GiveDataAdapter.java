/*
 * Binds shopping-cart entries to rows of a list shown by GiveStartActivity, using the same row
 * layout and holder pattern as GiveAdapter. Minus, plus and delete update the row's
 * ShoppingCartBean and call modifyCartNum or deleteCart on the activity. The checkbox only flips
 * the bean's flag and makes no callback. The list passed in is the one the adapter reads and
 * changes, so the hosting activity sees the same bean objects.
 */
package com.quavavel.android.ui.activity.give;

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
import com.quavavel.android.utils.ImgUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 送给他购物车适配器
 */
public class GiveDataAdapter extends BaseAdapterExt<ShoppingCartBean> {
    private int num = 1; //初始化购买数量
    private LayoutInflater inflater;

    /**
     * The constructor takes only a GiveStartActivity, which the click handlers below cast context
     * back to.
     */
    public GiveDataAdapter(List<ShoppingCartBean> data, GiveStartActivity context) {
        super(data, context);
        inflater = LayoutInflater.from(context);

    }

    private static class ViewHolder {
        CheckBox cb_select;
        ImageView iv_shirt, iv_minus, iv_add, iv_delete;
        TextView tv_introduce, tv_realPrice, et_num, text_des;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // View creation and child lookups happen only for a fresh row. A recycled row brings its
        // holder as the tag, and all of its contents are overwritten below.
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

        // Image loading is skipped when the URL is empty.
        if (!TextUtils.isEmpty(bean.getImg())) {
            ImgUtil.displayImage(bean.getImg(), holder.iv_shirt);
        }
        holder.tv_introduce.setText(bean.getIntroduce());
        String str = "颜色：" + bean.getColor() + " \t " + "面料：" + bean.getMianliao();
        holder.text_des.setText(str);
        DecimalFormat df = new DecimalFormat("0.00");

        double price = bean.getPrice();
        //当实际价格不为空时 显示实际价格
        if (!TextUtils.isEmpty(bean.getReal_price())) {
            // A real_price of "99" is shown as "￥99.00". An empty one falls back to the numeric
            // price with the same two-decimal format. Non-numeric text makes parseDouble throw.
            double real_price = Double.parseDouble(bean.getReal_price());
            holder.tv_realPrice.setText("￥" + df.format(real_price));
        } else {
            holder.tv_realPrice.setText("￥" + df.format(price));
        }
        holder.et_num.setText(bean.getBuy_num() + "");
        holder.cb_select.setChecked(items.get(position).isChecked());
        final boolean isChecked = holder.cb_select.isChecked();
        holder.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bean's flag at click time and flips it. Unlike the other handlers, no
                // activity method is called, so the activity sees the change only when it next
                // reads the beans.
                items.get(position).setChecked(!items.get(position).isChecked());
            }
        });
        holder.iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never goes below 1. From 2 the bean becomes 1 and modifyCartNum(position, 1) is
                // called; at 1 the click is ignored.
                int num = items.get(position).getBuy_num();
                if (num > 1) {
                    items.get(position).setBuy_num(num - 1);
                    ((GiveStartActivity) context).modifyCartNum(position, num - 1);
                }
            }
        });
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper check: 5 becomes 6, and the new count is passed to modifyCartNum.
                int num = items.get(position).getBuy_num();
                items.get(position).setBuy_num(num + 1);
                ((GiveStartActivity) context).modifyCartNum(position, num + 1);
            }
        });
        // Removal is entirely up to GiveStartActivity's deleteCart.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GiveStartActivity) context).deleteCart(position);
            }
        });
        return convertView;
    }
}
