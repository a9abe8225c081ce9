package com.quavavel.android.utils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉/上拉刷新初始化
 */
public class Refresh {

	/**
	 * Sets the mode; the pull, release and refreshing labels stay the library's own.
	 */
	public static void initRefresh(PullToRefreshBase<?> view,
			PullToRefreshBase.Mode mode) {
		view.setMode(mode);
	}

	/**
	 * Sets the mode and shows no label text at either end.
	 */
	public static void initRefreshNoFont(PullToRefreshListView view,
			PullToRefreshBase.Mode mode) {
		view.setMode(mode);
		ILoadingLayout labels = view.getLoadingLayoutProxy(true, true);
		labels.setPullLabel("");
		labels.setReleaseLabel("");
		labels.setRefreshingLabel("");
	}
}
