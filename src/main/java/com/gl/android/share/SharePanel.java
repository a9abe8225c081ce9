/*
 * Opens a share board for a link with a title, text and an image, and reports the outcome to a
 * ShareCallback. One shared panel instance is pointed by getInstance at whichever Activity called
 * last, and both share and handleActivityResult act on that Activity. share posts the board to the
 * main thread. The listener maps success to onSuccess and maps both error and cancel to onFail,
 * passing the platform's ordinal. handleActivityResult passes an Activity result on to the share
 * SDK.
 */
package com.gl.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.m;
import com.umeng.socialize.utils.g;

public class SharePanel {

    protected static final String TAG = "ShareWindow";
    private Activity activity;
    private static SharePanel instance;

    private SharePanel() {
    }

    /**
     * These are the default platforms shown on the board, in this order; setDisplayList replaces
     * the whole array.
     */
    com.umeng.socialize.d.c_2[] displayList = new com.umeng.socialize.d.c_2[]{
            com.umeng.socialize.d.c_2.QQ, com.umeng.socialize.d.c_2.QZONE,
            com.umeng.socialize.d.c_2.WEIXIN, com.umeng.socialize.d.c_2.SINA,
            com.umeng.socialize.d.c_2.WEIXIN_CIRCLE, com.umeng.socialize.d.c_2.WEIXIN_FAVORITE

    };

    public void setDisplayList(com.umeng.socialize.d.c_2[] list) {
        this.displayList = list;
    }

    /**
     * One panel serves every screen; each call points it at the Activity that asks.
     */
    public static SharePanel getInstance(Activity a) {
        if (instance == null) {
            instance = new SharePanel();
        }
        instance.activity = a;
        return instance;
    }

    /**
     * @param url      分享的url
     * @param img      分享的img
     * @param title    分享出去的title
     * @param content  分享出去的内容
     * @param callback 分享的回调, 回调中传回当前SharePanel
     */
    public void share(final String url, final String img, final String title, final String content, final int shareType, ShareCallback callback) {
        final ShareCallback shareCallback = callback;
        g.c(TAG, "share:" + url);

        // Posting with zero delay to the main looper runs the board on the UI thread even when
        // share is called from another thread, once the current message has been handled.
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // activity is read when the runnable runs, not when share was called, so a
                // getInstance call in between changes which Activity hosts the board.
                final ShareAction sa = new ShareAction(activity);
                g.c(TAG, "display :" + url);

                sa.setDisplayList(displayList)
                        .withTitle(title)
                        .withText(content)
                        .withMedia(createMedia(activity, img))
                        .withTargetUrl(url)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onResult(com.umeng.socialize.d.c_2 platform) {
                                g.c(TAG, "onResult" + platform.toString());
                                // The platform's enum position is passed in the shareType slot, so
                                // its value follows the declared order of the platforms.
                                shareCallback.onSuccess(platform.ordinal(), SharePanel.this);
                            }

                            @Override
                            public void onError(com.umeng.socialize.d.c_2 platform, Throwable t) {
                                g.c(TAG, "onError" + platform.toString() + t.getMessage());
                                shareCallback.onFail(platform.ordinal(), t.getMessage(), SharePanel.this);
                            }

                            @Override
                            public void onCancel(com.umeng.socialize.d.c_2 platform) {
                                g.c(TAG, "onCancel" + platform.toString());
                                // A cancel is reported as a failure with the message "cancle", so
                                // callers can tell it apart from an error only by that message.
                                shareCallback.onFail(platform.ordinal(), "cancle", SharePanel.this);
                            }
                        }).open();
            }

        }, 0l);


    }

    public m createMedia(Activity activity, String img) {
        m image = new m(activity, img) {
        };
        return image;
    }


    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        // The result is routed through the Activity most recently set by getInstance.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        g.c("result", "onActivityResult");
    }


    public interface ShareCallback {
        void onSuccess(int shareType, SharePanel sp);

        void onFail(int shareType, String msg, SharePanel sp);
    }
}
