/*
 * Binds one user's shared-order entries: post date, praise count, goods image, description and
 * price, plus a comment preview when the entry has one. It uses the items and context inherited
 * from BaseAdapterExt and skips view lookups on reuse through the ViewHolder kept in the row tag.
 * Each row's "more" link opens CommentActivity for that entry's sid.
 */
package com.quavavel.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseAdapterExt;
import com.quavavel.android.bean.ShareOrderListBean;
import com.quavavel.android.ui.activity.CommentActivity;
import com.quavavel.android.utils.DateUtil;
import com.quavavel.android.utils.ImgUtil;

import java.util.List;

/**
 * <pre>
 *      分享订单单个条目适配器
 * </pre>
 */
public class ShareOrderListAdapter extends BaseAdapterExt<ShareOrderListBean.ShareOrderItemBean> {

    /**
     * context must be an Activity, because it is used to inflate rows and to start
     * CommentActivity.
     */
    public ShareOrderListAdapter(List<ShareOrderListBean.ShareOrderItemBean> items, Activity context) {
        super(items, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_share_order_list, null);
            holder = new ViewHolder();
            holder.mDate = (TextView) view.findViewById(R.id.item_share_order_list_date);
            holder.mPraise = (TextView) view.findViewById(R.id.item_share_order_goods_praise_num);
            holder.mGoodsIcon = (ImageView) view.findViewById(R.id.item_share_order_list_goods_icon);
            holder.mGoodsName = (TextView) view.findViewById(R.id.item_share_order_list_goods_name);
            holder.mPrice = (TextView) view.findViewById(R.id.item_share_order_list_goods_price);
            holder.mUserIcon = (ImageView) view.findViewById(R.id.item_share_order_list_user_icon);
            holder.mCommentName = (TextView) view.findViewById(R.id.item_share_order_list_comment_name);
            holder.mCommentContent = (TextView) view.findViewById(R.id.item_share_order_list_comment_content);
            holder.mCommentMore = (TextView) view.findViewById(R.id.item_share_order_list_more);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ShareOrderListBean.ShareOrderItemBean bean = items.get(position);
        // A null comments object hides the commenter's icon, name and content, and a later bind
        // with a comment shows them again. Visibility is set in both branches because rows are
        // recycled.
        if (bean.getComments() != null) {
            holder.mUserIcon.setVisibility(View.VISIBLE);
            holder.mCommentName.setVisibility(View.VISIBLE);
            holder.mCommentContent.setVisibility(View.VISIBLE);
            // An empty photo skips the load, so the icon keeps whatever image the view already
            // held.
            if (!TextUtils.isEmpty(bean.getComments().getPhoto()))
                ImgUtil.displayImage(bean.getComments().getPhoto(), holder.mUserIcon);
            holder.mCommentName.setText(bean.getComments().getUsername());
            holder.mCommentContent.setText(bean.getComments().getContent());
        } else {
            holder.mUserIcon.setVisibility(View.GONE);
            holder.mCommentName.setVisibility(View.GONE);
            holder.mCommentContent.setVisibility(View.GONE);
        }
        // The goods image follows the same rule: an empty img leaves the current picture in place.
        if (!TextUtils.isEmpty(bean.getImg()))
            ImgUtil.displayImage(bean.getImg(), holder.mGoodsIcon);
        // time is in seconds, and multiplying by 1000L gives milliseconds in long arithmetic; for
        // example, 1500 becomes 1500000.
        holder.mDate.setText(DateUtil.convert2String(bean.getTime() * 1000L));
        holder.mPraise.setText(bean.getPraise_num());
        holder.mGoodsName.setText(bean.getIntroduce());
        // The price is shown as stored, between the currency sign and a unit suffix, with no
        // rounding.
        holder.mPrice.setText("￥" + bean.getPrice() + "元");
        // The listener captures the final bean and is replaced on each bind, so the link opens the
        // comments of the entry bound now.
        holder.mCommentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("sid", bean.getSid());
                context.startActivity(intent);
            }
        });

        return view;
    }

    private class ViewHolder {
        TextView mDate, mPraise, mGoodsName, mPrice, mCommentName, mCommentContent, mCommentMore;
        ImageView mUserIcon, mGoodsIcon;
    }
}
