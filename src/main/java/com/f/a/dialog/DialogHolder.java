/*
 * Builds and shows a dialog around one content view, as wide as the screen and anchored to the
 * bottom, or to the top after setTop. Call setTop and setWindowAnimations before show, because
 * show reads them only while building the window. Each show creates a fresh Dialog, and dismiss
 * closes only the latest one.
 */
package com.f.a.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class DialogHolder {

    private Context context;
    private Dialog dialog;
    private int styleRes;
    private View contentView;
    private boolean isTop = false;
    private int windowAnimations;

    /**
     * The layout is inflated with a null root, so the view starts out with no parent.
     */
    public DialogHolder(Context context, int styleRes, int contentView) {
        this.styleRes = styleRes;
        this.context = context;
        this.contentView = View.inflate(context, contentView, null);
    }

    public DialogHolder(Context context, int styleRes, View contentView) {
        this.styleRes = styleRes;
        this.context = context;
        this.contentView = contentView;
    }


    public void show(boolean isCanceledOnTouchOutside) {
        // A styleRes of 0 means no style was chosen, so the context's default dialog theme is
        // used.
        if (styleRes == 0) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, styleRes);
        }
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        //隐藏标题
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //设置布局
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // The view was detached from any earlier parent above, so it can be shown again on a later
        // show call; adding a view that still has a parent would throw.
        dialog.setContentView(contentView);

        Window dialogWindow = dialog.getWindow();

        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The width becomes the full display width in pixels, for example 1080 on a screen 1080
        // pixels wide.
        p.width = d.getWidth() * 1; // 宽度设置为屏幕宽度
        if (isTop) {
            p.gravity = Gravity.TOP;
        } else {
            p.gravity = Gravity.BOTTOM;
        }
        // Zero leaves the animations from the dialog's theme in place.
        if (windowAnimations != 0) {
            dialogWindow.setWindowAnimations(windowAnimations);
        }
        dialogWindow.setAttributes(p);

        dialog.show();
    }


    public void setTop() {
        isTop = true;
    }

    public void setWindowAnimations(int windowAnimations) {
        this.windowAnimations = windowAnimations;
    }

    public View getContentView() {
        return contentView;
    }

    public void dismiss() {
        // The dialog is null until the first show, so calling dismiss before that does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
