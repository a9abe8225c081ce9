/*
 * Binds shared-order posts for a ShareOrderFragment: the poster's avatar, name and post time, the
 * goods image, description and price, and a praise checkbox with its count. Praise taps change no
 * data here; they pass a request code, the post's sid and the row position to the fragment's
 * initNet. Tapping the poster area opens ShareOrderListActivity. Binding runs inside a try block,
 * so a failing item still returns its view.
 */
package com.quavavel.android.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.ShareOrderBaseBean;
import com.quavavel.android.ui.activity.ShareOrderListActivity;
import com.quavavel.android.ui.fragment.ShareOrderFragment;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.DateUtil;
import com.quavavel.android.utils.ImgUtil;

import java.util.ArrayList;

/**
 * <pre>
 *      分享订单适配器
 * </pre>
 */
public class ShareOrderAdapter extends BaseAdapter {

    /**
     * Must be non-null, because getCount and getItem read it without a check.
     */
    private ArrayList<ShareOrderBaseBean.ShareOrderBean> items;
    private ShareOrderFragment context;

    public ShareOrderAdapter(ArrayList<ShareOrderBaseBean.ShareOrderBean> items, ShareOrderFragment context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Rows are inflated with the fragment's activity, so the fragment must be attached
            // when they are built.
            view = LayoutInflater.from(context.getActivity()).inflate(R.layout.item_share_order, null);
            holder = new ViewHolder();
            holder.mUserLayout = (LinearLayout) view.findViewById(R.id.item_share_order_user_layout);
            holder.mUserIcon = (ImageView) view.findViewById(R.id.item_share_order_user_icon);
            holder.mUserName = (TextView) view.findViewById(R.id.item_share_order_user_name);
            holder.mCreateDate = (TextView) view.findViewById(R.id.item_share_order_user_date);
            holder.mGoodsIcon = (ImageView) view.findViewById(R.id.item_share_order_goods_icon);
            holder.mGoodsName = (TextView) view.findViewById(R.id.item_share_order_goods_name);
            holder.mGoodsDes = (TextView) view.findViewById(R.id.item_share_order_goods_des);
            holder.mPrice = (TextView) view.findViewById(R.id.item_share_order_goods_price);
            holder.mPraise = (CheckBox) view.findViewById(R.id.check_praise);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        try {
            final ShareOrderBaseBean.ShareOrderBean bean = items.get(position);

            ImgUtil.displayImage(bean.getPhoto(), holder.mUserIcon);
            ImgUtil.displayImage(bean.getImg(), holder.mGoodsIcon);
            // The intent carries the value of AppUtil.getUid() under "uid" and is started through
            // the fragment.
            holder.mUserLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context.getActivity(), ShareOrderListActivity.class);
                    intent.putExtra("uid", AppUtil.getUid());
                    context.startActivity(intent);
                }
            });
            holder.mUserName.setText(bean.getUsername());
            holder.mGoodsName.setText(bean.getIntroduce());
            holder.mGoodsDes.setText("颜色：" + bean.getColor() + " \t 面料：" + bean.getMianliao());
            // real_price is shown as given, without the two-decimal formatting the other adapters
            // use.
            holder.mPrice.setText("￥" + bean.getReal_price() + "元");
            holder.mPraise.setText(bean.getPraise_num());
            // create_date is in seconds as a string, and the L suffix keeps the product in long
            // arithmetic. For example, "60" becomes 60000 ms. A missing or non-numeric value
            // leaves the date blank, and the praise state below is still rebound.
            try {
                long time = Long.parseLong(bean.getCreate_date()) * 1000L;
                holder.mCreateDate.setText(DateUtil.getCurrentTime(time));
            } catch (NumberFormatException e) {
                holder.mCreateDate.setText("");
            }
            // is_praise 1 checks the box and any other value unchecks it, so a recycled row's
            // state is always overwritten.
            if (bean.getIs_praise() == 1)
                holder.mPraise.setChecked(true);
            else
                holder.mPraise.setChecked(false);
            // Read now, before any tap. A CheckBox toggles itself before its click listener runs,
            // so reading isChecked inside onClick would give the opposite of the stored praise
            // state.
            final boolean isChecked = holder.mPraise.isChecked();
            holder.mPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 131 cancels the praise, 109 adds it
                    if (isChecked) {
                        // The sid and row position go to the fragment together with the request
                        // code.
                        context.initNet(131, bean.getSid(), position);
                    } else {
                        context.initNet(109, bean.getSid(), position);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception apart from the date parse handled above is printed, and the row
            // returns with only the fields bound before the failure.
            e.printStackTrace();
        }
        return view;
    }

    private class ViewHolder {
        ImageView mUserIcon, mGoodsIcon;
        TextView mUserName, mCreateDate, mGoodsName, mGoodsDes, mPrice;
        CheckBox mPraise;
        LinearLayout mUserLayout;

    }
}
