package com.gl.android.view.loading;

import android.view.View;

/**
 * Shows or hides the loading view viewId inside root.
 */
public class LoadingViewHelper {

	public static void show(View root, int viewId) {
		root.findViewById(viewId).setVisibility(View.VISIBLE);
	}

	public static void hide(View root, int viewId) {
		root.findViewById(viewId).setVisibility(View.GONE);
	}

}
