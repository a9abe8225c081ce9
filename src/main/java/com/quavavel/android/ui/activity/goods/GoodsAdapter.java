/*
 * Binds each Goods item to a grid cell showing its first image, name, sale price, struck-through
 * original price and a praise checkbox with its count. Cells are reused through a ViewHolder kept
 * in the view tag. Tapping the checkbox either opens LoginActivity or asks the hosting
 * MultipleGoodsActivity to praise or cancel the praise for that row; the activity then updates the
 * item and refreshes this adapter.
 */
package com.quavavel.android.ui.activity.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseAdapterExt;
import com.quavavel.android.ui.activity.LoginActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ImgUtil;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsAdapter extends BaseAdapterExt<Goods> {

    /**
     * 价格设置保留两位小数
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Holder of the cell being bound; reassigned on every getView call.
     */
    ViewHolder holder = null;

    public GoodsAdapter(List<Goods> items, Activity context) {
        super(items, context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated and its child views looked up once; recycled cells reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_multiple_goods, null);
            holder.img = (ImageView) convertView.findViewById(R.id.goods_img);
            holder.name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.real_price = (TextView) convertView.findViewById(R.id.goods_real_price);
            holder.price = (TextView) convertView.findViewById(R.id.goods_old_price);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.goods_check_praise);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            final Goods goods = items.get(position);
            if (goods.getImg() != null) {
                // The image field may list several URLs separated by commas, and only the first is
                // shown; a null image clears the recycled cell's old picture.
                ImgUtil.displayImage(goods.getImg().split(",")[0], holder.img);
            } else {
                holder.img.setImageDrawable(null);
            }
            holder.name.setText(goods.getName());
            // A real price of 12.5, for example, is shown as ￥12.50.
            holder.real_price.setText("￥" + df.format(goods.getReal_price()));
            holder.price.setText("￥" + df.format(goods.getPrice()));
            // The strike-through flag is OR-ed in so the paint's other flags stay set.
            holder.price.getPaint().setFlags(holder.price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (goods.getIs_praise() == 1) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setText(goods.getPraise_num() + "");
            // The state captured at bind time picks the request: a praised item (is_praise 1)
            // sends 131 to cancel, any other sends 109 to praise.
            final boolean isChecked = holder.checkBox.isChecked();
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click casts the context, so this adapter must be built with a
                    // MultipleGoodsActivity; users not logged in go to LoginActivity instead.
                    if (AppUtil.isLogin()) {
                        if (isChecked) {
                            ((MultipleGoodsActivity) context).initNet(131, goods.getId(), position);
                        } else {
                            ((MultipleGoodsActivity) context).initNet(109, goods.getId(), position);
                        }
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }
            });

        } catch (Exception e) {
            // A failure while binding is printed and the cell is returned as far as it was filled.
            e.printStackTrace();
        }
        return convertView;
    }

    private static final class ViewHolder {
        ImageView img;
        TextView name, real_price, price;
        CheckBox checkBox;
    }
}
