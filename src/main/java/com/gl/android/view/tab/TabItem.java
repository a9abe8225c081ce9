package com.gl.android.view.tab;

import android.support.v4.app.Fragment;

/**
 * One bottom-bar tab: its fragment and its two icons.
 */
public class TabItem {

	public Fragment fragment;
	public int normalIcon;
	public int pressedIcon;

	public TabItem(Fragment fragment, int normalIcon, int pressedIcon) {
		this.fragment = fragment;
		this.normalIcon = normalIcon;
		this.pressedIcon = pressedIcon;
	}

}
