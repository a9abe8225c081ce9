/*
 * Base for activities that records each instance in the shared ActivityTack from onCreate until
 * onDestroy. For the same span it can register an object supplied by getChild with the default
 * EventDispatcher. Setting a layout through setContentView(int) then drives the subclass hooks, so
 * views are looked up in initViews after the layout exists.
 */
package com.quavavel.android.base;

import lib.event.bus.EventDispatcher;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	public ActivityTack tack = ActivityTack.getInstanse();
	public String curFragmentTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tack.addActivity(this);
		if (getChild() != null) {
			EventDispatcher.getDefault().register(getChild());
		}
	}

	/**
	 * Runs initViews, initData and addListeners, in that order, once the layout is set.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initViews();
		initData();
		addListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// getChild is called again here, so it should return the same object as in onCreate for
		// the unregister to match the registration.
		if (getChild() != null) {
			EventDispatcher.getDefault().unregister(getChild());
		}
		tack.removeActivity(this);
	}

	/**
	 * Returning null, the default, skips event registration.
	 */
	protected BaseActivity getChild() {
		return null;
	}

	public void initViews() {
	}

	public void initData() {
	}

	public void addListeners() {
	}

	@Override
	public void onClick(View v) {
	}
}
