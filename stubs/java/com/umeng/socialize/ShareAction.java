// Stand-in for the Umeng share SDK: keeps what would be shared; open() reports it cancelled (no platform is reachable).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.d.c_2;
import com.umeng.socialize.media.m;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

	/** The last ShareAction opened. */
	public static ShareAction last;

	public final Activity activity;
	public c_2[] displayList = new c_2[0];
	public String title;
	public String text;
	public m media;
	public String targetUrl;
	public ShareBoardlistener boardListener;
	public final List<UMShareListener> listeners = new ArrayList<UMShareListener>();

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(c_2... list) {
		displayList = list;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(m media) {
		this.media = media;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		this.targetUrl = url;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		listeners.clear();
		listeners.add(listener);
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		this.boardListener = listener;
		return this;
	}

	public ShareAction setListenerList(UMShareListener... list) {
		listeners.clear();
		listeners.addAll(Arrays.asList(list));
		return this;
	}

	/**
	 * Nothing is shared: each listener gets onCancel at once, for the first listed platform or
	 * else SINA, whereas Umeng's open() shows a share board first.
	 */
	public void open() {
		last = this;
		c_2 platform = displayList.length > 0 ? displayList[0] : c_2.values()[0];
		for (UMShareListener l : listeners) {
			l.onCancel(platform);
		}
	}
}
