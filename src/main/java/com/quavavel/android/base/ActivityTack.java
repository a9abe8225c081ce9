/*
 * Keeps one process-wide registry of live activities. BaseActivity adds itself on creation and
 * removes itself on destruction, and callers can look up the newest instance of a given activity
 * class.
 */
package com.quavavel.android.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存当前存活的Activity
 */
public class ActivityTack {

	private static ActivityTack tack;

	public List<Activity> activityList = new ArrayList<Activity>();

	private ActivityTack() {
	}

	public static synchronized ActivityTack getInstanse() {
		if (tack == null) {
			tack = new ActivityTack();
		}
		return tack;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 返回该类最后加入的Activity，没有则返回null
	 */
	public Activity getActivityByClass(Class<?> cls) {
		// Scanning from the end returns the latest-added match. The class test is exact, so
		// subclasses of cls do not match.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			Activity activity = activityList.get(i);
			if (activity.getClass() == cls) {
				return activity;
			}
		}
		return null;
	}
}
