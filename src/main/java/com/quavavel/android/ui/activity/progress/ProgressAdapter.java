/*
 * Binds each order to a list row showing its number, creation time and a nested list of its
 * shirts, and opens the progress detail screen when one of those shirts is tapped. getView reuses
 * recycled rows through a ViewHolder stored as the view tag, then builds a fresh ShirtAdapter and
 * click listener for the order at that position. The extras it sends, fcode and sid, are the ones
 * ProgressDetailActivity reads to build its request.
 */
package com.quavavel.android.ui.activity.progress;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseAdapterExt;
import com.quavavel.android.bean.OrderBean;
import com.quavavel.android.bean.OrderShirtBean;
import com.quavavel.android.utils.DateUtil;
import com.quavavel.android.view.MyListView;

import java.util.List;

public class ProgressAdapter extends BaseAdapterExt<OrderBean> {

    public ProgressAdapter(List<OrderBean> items, Activity context) {
        super(items, context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_progress, null);
            holder.mTextFcode = (TextView) convertView.findViewById(R.id.text_fcode);
            holder.mTextCreateDate = (TextView) convertView.findViewById(R.id.text_create_date);
            holder.mListView = (MyListView)convertView.findViewById(R.id.item_listView);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        try {

            final OrderBean order = items.get(position);

            //设置订单号
            holder.mTextFcode.setText("订单号：" + order.getFid());
            //设置时间
            long datet = Long.parseLong(order.getCreate_date()) * 1000;
            // create_date is taken as seconds and scaled to milliseconds, e.g. "1500000000"
            // becomes 1500000000000; a non-numeric value throws, and the catch leaves the rest of
            // the row as last bound.
            holder.mTextCreateDate.setText(DateUtil.getCurrentDate(datet));
            //设置商品信息
            final List<OrderShirtBean> shirtList = items.get(position).getShirt_list();
            holder.mListView.haveTouch = true;
            // A new adapter and listener are made on every bind, so a recycled row never keeps the
            // previous order's shirts or click target.
            ShirtAdapter mAdapter = new ShirtAdapter(shirtList,context);
            holder.mListView.setAdapter(mAdapter);
            //item 商品 click
            holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pId, long l) {
                    Intent intent = new Intent(context,ProgressDetailActivity.class);
                    intent.putExtra("fcode",order.getFid());
                    // pId is the tapped position in the nested list, so it indexes the same
                    // shirtList the nested adapter was built from.
                    intent.putExtra("sid",shirtList.get(pId).getSid());
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private static final class ViewHolder {
        TextView mTextFcode;
        TextView mTextCreateDate;
        MyListView mListView;
    }

}
