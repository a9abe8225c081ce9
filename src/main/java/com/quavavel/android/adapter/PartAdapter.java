/*
 * Lists PartBean options as icon-and-name cells for a CustomizeFragment and highlights the one
 * whose index matches a selection field read from that fragment on every bind. flag picks the
 * mode: 0 compares with mPosition and switches between the normal and clicked images; 1 compares
 * with mPosition2 and draws a red stroke behind the image. Because the highlight is read only in
 * getView, a new selection shows once the list rebinds.
 */
package com.quavavel.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.PartBean;
import com.quavavel.android.ui.fragment.CustomizeFragment;
import com.quavavel.android.utils.ImgUtil;

import java.util.List;

public class PartAdapter extends BaseAdapter {

    private CustomizeFragment mContext;
    private List<PartBean> mList;
    /**
     * With a value other than 0 or 1, only the name text is bound and the image stays as the
     * recycled view had it.
     */
    private int flag;

    public PartAdapter(CustomizeFragment mContext,
                       List<PartBean> mList, int flag) {
        this.mContext = mContext;
        this.mList = mList;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so getView is not asked for rows while mList is null.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Rows are inflated through the fragment's activity, so the fragment must be attached
            // when rows are built.
            view = LayoutInflater.from(mContext.getActivity()).inflate(R.layout.item, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PartBean bean = mList.get(position);

        // For example, with mPosition 2, row 2 gets img_click and title_bg_color text, while every
        // other row gets img_normal and black text.
        if (flag == 0) {
            if (mContext.mPosition != (position)) {
                // 该item没有被选中过
                ImgUtil.displayImage(bean.getImg_normal(), holder.iv_image);
                holder.tv_name.setTextColor(mContext.getResources().getColor(
                        android.R.color.black));
            } else {
                // 该item被选中过
                ImgUtil.displayImage(bean.getImg_click(), holder.iv_image);
                holder.tv_name.setTextColor(mContext.getResources().getColor(
                        R.color.title_bg_color));
            }
        } else if (flag == 1) {
            if (mContext.mPosition2 != (position)) {
                holder.tv_name.setTextColor(mContext.getResources().getColor(
                        android.R.color.black));
                // Resource 0 removes the background, clearing a stroke left on a recycled row that
                // was selected before.
                holder.iv_image.setBackgroundResource(0);
            } else {
                holder.tv_name.setTextColor(mContext.getResources().getColor(
                        R.color.title_bg_color));
                holder.iv_image.setBackgroundResource(R.drawable.bg_stroke_red);
            }
            // An empty image URL clears the recycled row's previous picture.
            ImgUtil.displayImage(bean.getImage(), holder.iv_image);
        }

        holder.tv_name.setText(bean.getName());
        return view;
    }

    private static class ViewHolder {
        TextView tv_name;
        ImageView iv_image;
    }
}
