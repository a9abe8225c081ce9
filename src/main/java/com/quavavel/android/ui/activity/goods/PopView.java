/*
 * Full-screen PopupWindow filled with an inflated layout and shown anchored at the bottom of the
 * given view's window.
 */
package com.quavavel.android.ui.activity.goods;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopView extends PopupWindow {
    public PopView(Context context,int layoutId) {
        super();
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        // mPopView already equals this here, since field initializers run right after super() and
        // before the rest of the constructor.
        mPopView.setContentView(view);
        mPopView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }
    public PopView mPopView = this;
    public void show(View view){
        mPopView.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
