/*
 * Base fragment that keeps its host activity as mContext and its root view. In onCreate it
 * registers the object returned by getChild with the default EventBus, but only when that object
 * is non-null; onDestroy unregisters this under the same check.
 */
package com.quavavel.android.base;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment implements
		View.OnClickListener {

	protected Context mContext;
	protected View mRootView;
	public String TAG = BaseFragment.class.getSimpleName();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getChild() != null) {
			EventBus.getDefault().register(getChild());
		}
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.mRootView = view;
	}

	/**
	 * Works only after onViewCreated has stored the root view.
	 */
	protected <V extends View> View findViewById(int resId) {
		return mRootView.findViewById(resId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getChild() != null) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Returns null by default, which turns off EventBus registration; subclasses return a fragment
	 * to enable it.
	 */
	public BaseFragment getChild() {
		return null;
	}

	public void initViews(View view) {
	}

	public void initData() {
	}

	public void addListeners() {
	}

	@Override
	public void onClick(View v) {
	}
}
