package com.gl.android.view.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavavel.android.R;

import java.util.ArrayList;
import java.util.List;

public class TabHelper {

	/**
	 * Adds each tab's fragment to door_root_content_fl the first time it is shown, shows the
	 * selected one and hides the others. The transaction runs at once, so the shown fragment has
	 * its views when this returns (HomeActivity refreshes a web tab right after). State loss is
	 * allowed: EventGoHome can arrive while HomeActivity is stopped under another screen.
	 */
	public static void showTab(FragmentActivity activity, TabItem[] items, int index) {
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < items.length; i++) {
			Fragment f = items[i].fragment;
			if (i == index) {
				if (!f.isAdded()) {
					ft.add(R.id.door_root_content_fl, f);
				}
				ft.show(f);
			} else if (f.isAdded()) {
				ft.hide(f);
			}
		}
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
	}

	/**
	 * Fills the bar (a LinearLayout) with one icon per tab. The tab whose fragment is shown gets
	 * its pressed icon; a click hands the tab views, the items and the index to the listener.
	 */
	public static void setupBottomBar(FragmentActivity activity, int barId, final TabItem[] items,
			final TabSelectListener listener) {
		LinearLayout bar = (LinearLayout) activity.findViewById(barId);
		final List<View> tabViews = new ArrayList<View>();
		for (int i = 0; i < items.length; i++) {
			ImageView tab = new ImageView(activity);
			tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Fragment f = items[i].fragment;
			tab.setImageResource(f.isAdded() && !f.isHidden() ? items[i].pressedIcon
					: items[i].normalIcon);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onSelect(tabViews, items, index);
				}
			});
			bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			tabViews.add(tab);
		}
	}

}
