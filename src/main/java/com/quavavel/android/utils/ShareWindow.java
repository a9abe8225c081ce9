/*
 * Shows the Umeng share board for one piece of content (URL, title, text and the app logo) and
 * passes share results back to a caller-supplied ShareListener. The constructor stores the data,
 * and Show builds and opens a ShareAction with it. A successful share calls onSuccess with the
 * constructor's flag, and Close calls onFail with 0. initNet posts the stored sid with the saved
 * uid as request "160" and toasts the outcome.
 */
package com.quavavel.android.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.net.NetConnection;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.d.c_2;
import com.umeng.socialize.g.a_2;
import com.umeng.socialize.media.m;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.umeng.socialize.utils.g;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareWindow {
	protected static final String TAG = "ShareAction";

	private PopupWindow popupWindow;
	private View view;

	private View view_top;
	private View view_black;

	private Button bt_cancel;

	private LinearLayout ll_share_wechat;
	private LinearLayout ll_share_qq;
	private LinearLayout ll_share_qzong_icon;
	private LinearLayout ll_share_shop;
	private LinearLayout ll_share_sina;
	private LinearLayout ll_share_circle_of_friends;

	/**
	 * The constructor overwrites both url and sid, so these empty defaults never reach a share.
	 */
	private String url = "";
	private String title;
	/**
	 * Passed back unchanged as uiID in onSuccess, so a caller can tell which screen started the
	 * share.
	 */
	private int mFlag = 0;
	private String picUrl;
	private ShareListener mShareListener;
	private String content;
	private String sid = "";

	public interface ShareListener {
		public abstract void onSuccess(int uiID, ShareWindow sw);

		public abstract void onFail(int uiID, String msg, ShareWindow sw);

	}

	Activity activity;

	public ShareWindow(Activity act, String url, String image, String title,
			String content, String sid, int flag) {
		super();
		activity = act;
		this.url = url;
		this.picUrl = image;
		this.content = content;
		this.title = title;
		this.sid = sid;
		mFlag = flag;

	}

	public String getShareUrl() {
		return url;
	}

	public String getShareTitle() {
		return title;
	}

	public String getShareImage() {
		return picUrl;
	}

	/**
	 * Returns content on both branches, and throws NullPointerException if the constructor got a
	 * null content.
	 */
	private String getShareContent() {
		if (content.equals("")) {
			return content;
		}
		return this.content;
	}

	/**
	 * Opens the share board without a listener.
	 */
	public void Show(View parent) {
		Show(parent, null);
	}

	// ====================================================================================================
	public void Show(View parent, final ShareListener listenr) {
		// Stored so that Close and the share result callback can report to it.
		mShareListener = listenr;

		g.b = true;
		// These are static settings, so they stay in effect for every later share in the process.
		Config.IsToastTip = true;

		// The board offers only the three listed platforms, and open() must come last so the
		// callbacks are attached before it is shown.
		new ShareAction(activity)
				.setDisplayList(c_2.QQ, c_2.WEIXIN,
						c_2.SINA)
				.withText(this.getShareContent()).withTitle(this.getShareTitle())
				.withTargetUrl(this.getShareUrl())
				.withMedia(getUMengImage(R.drawable.logo))

				.setShareboardclickCallback(
						new ShareBoardlistener() {

							@Override
							public void onclick(a_2 snsPlatform,
									c_2 shareMedia) {
								Log.d(TAG, "onclick" + snsPlatform.toString()
										+ "  SHARE_MEDIA:" + shareMedia);
							}
						})

				.setListenerList(new UMShareListener() {
					@Override
					public void onResult(c_2 platform) {
						Log.d(TAG, "onResult" + platform.toString());
						// Only a completed share reaches the caller; onError and onCancel just
						// log.
						if (mShareListener != null)
							mShareListener.onSuccess(mFlag, ShareWindow.this);
					}

					@Override
					public void onError(c_2 platform, Throwable t) {
						Log.d(TAG, "onError" + platform.toString()
								+ t.getMessage());

					}

					@Override
					public void onCancel(c_2 platform) {
						Log.d(TAG, "onCancel" + platform.toString());

					}
				}).open();

	}

	// =========================================================================================================

	public void Close() {
		// Close reports onFail with uiID 0 rather than mFlag, so a listener cannot use uiID to
		// tell closes from different screens apart.
		if (popupWindow != null)
			popupWindow.dismiss();
		if (mShareListener != null)
			mShareListener.onFail(0, "取消", this);

	}

	private void initNet() {
		NetConnection net = new NetConnection(activity) {

			@Override
			public void doNetSucced(JSONObject result) {
				try {
					// Only a msgcode of 1 toasts success; a missing key or a non-JSON value is
					// caught and printed.
					if (result.getInt("msgcode") == 1) {
						Toast.makeText(ShareWindow.this.activity, "分享成功.", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void doNetFaild(String msgString) {
				Toast.makeText(ShareWindow.this.activity, msgString + "", Toast.LENGTH_SHORT)
						.show();
			}
		};
		// An absent uid falls back to "", which is still sent.
		String uid = ApplicationUtil.sp.getString("uid", "");

		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("sid", sid);
		// The body is a JSON object with two keys, for example {"uid":"12","sid":"7"}.
		net.start("160", new Gson().toJson(map), true);
	}

	/**
	 * Decodes the drawable resource into a Bitmap and wraps it with the activity in m, which Show
	 * attaches with withMedia.
	 */
	public m getUMengImage(int resId) {

		m image = new m(
				activity, BitmapFactory.decodeResource(
						activity.getResources(), resId));

		return image;
	}

}
