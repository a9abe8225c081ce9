/*
 * Hosts one MineFragment in door_root_content_fl. The fragment is added only on first creation;
 * after recreation, the one restored by the fragment manager is looked up instead, so no second
 * copy is stacked. While alive, the activity holds itself in the static instance field.
 */
package com.quavavel.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quavavel.android.R;
import com.umeng.a.c_2;

public class MineFragmentActivity extends FragmentActivity {
	private FragmentManager mFragMgr;
	private MineFragment mMineFragment;
	public static MineFragmentActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.fragment_activity_layout);
		mFragMgr = getSupportFragmentManager();
		if (savedInstanceState == null) {
			mMineFragment = new MineFragment();
			FragmentTransaction fragTran = mFragMgr.beginTransaction();
			fragTran.add(R.id.door_root_content_fl, mMineFragment);
			fragTran.commit();
		} else {
			mMineFragment = (MineFragment) mFragMgr.findFragmentById(R.id.door_root_content_fl);
		}

		c_2.e(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		c_2.b(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();

		c_2.a(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static reference is cleared only if it still points to this activity, so an older
		// instance being destroyed cannot clear a newer one.
		if (instance == this) {
			instance = null;
		}
	}
}
