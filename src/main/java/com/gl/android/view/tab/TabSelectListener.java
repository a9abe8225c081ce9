package com.gl.android.view.tab;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Called when a tab is clicked. The base version shows the pressed icon on the selected tab and
 * the normal icon on the others.
 */
public class TabSelectListener {

	public void onSelect(List<View> tabViews, TabItem[] items, int selected) {
		for (int i = 0; i < tabViews.size(); i++) {
			((ImageView) tabViews.get(i)).setImageResource(i == selected ? items[i].pressedIcon
					: items[i].normalIcon);
		}
	}

}
