/*
 * List adapter that shows the shirts of one order. Rows are recycled through a ViewHolder kept in
 * each view's tag. Each call to getView fills the recycled row from the bean at that position:
 * image, name, color and fabric, formatted price and quantity.
 */
package com.quavavel.android.ui.activity.progress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.OrderShirtBean;
import com.quavavel.android.utils.ImgUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 进度列表里一个订单的衬衫：图片、介绍、颜色面料、价格、数量
 */
public class ShirtAdapter extends BaseAdapter {

    private List<OrderShirtBean> list;
    private Context context;

    public ShirtAdapter(List<OrderShirtBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row's root layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_progress_shirt, null);
            holder = new ViewHolder();
            holder.mIcon = (ImageView) convertView.findViewById(R.id.order_shirt_icon);
            holder.mName = (TextView) convertView.findViewById(R.id.order_shirt_name);
            holder.mDes = (TextView) convertView.findViewById(R.id.order_shirt_des);
            holder.mPrice = (TextView) convertView.findViewById(R.id.order_shirt_price);
            holder.mNum = (TextView) convertView.findViewById(R.id.order_shirt_num);
            // Storing the holder lets a recycled row skip the five findViewById lookups.
            convertView.setTag(holder);
        } else {
            // A recycled row already has a holder from the branch above; only its contents are
            // replaced below.
            holder = (ViewHolder) convertView.getTag();
        }
        OrderShirtBean bean = list.get(position);
        ImgUtil.displayImage(bean.getImg(), holder.mIcon);
        holder.mName.setText(bean.getIntroduce());
        // The tab separates the color and fabric parts within the single text view.
        holder.mDes.setText("颜色：" + bean.getColor() + "\t面料：" + bean.getMianliao());
        try {
            // The price string is parsed and shown with two decimals, e.g. "12.5" gives ￥12.50.
            holder.mPrice.setText("￥" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
        } catch (Exception e) {
            // A null or non-numeric price throws and shows as an empty price instead of crashing
            // the list.
            holder.mPrice.setText("");
        }
        holder.mNum.setText("x" + bean.getBuy_num());
        return convertView;
    }

    private static class ViewHolder {
        ImageView mIcon;
        TextView mName, mDes, mPrice, mNum;
    }
}
