/*
 * Hosts the customize screen by placing a NewCustomizeFragment into the door_contents_fl container
 * of fragment_activity_layout when the activity starts fresh.
 */
package com.quavavel.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.custom.NewCustomizeFragment;
import com.umeng.a.c_2;

/**
 * Hosts a NewCustomizeFragment in door_contents_fl, adding a new instance when there is no saved state.
 */
public class CustomizeFragmentActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.fragment_activity_layout);
		// An instance is built on every create, but it is only used on a fresh start.
		NewCustomizeFragment beadRinkFragment = new NewCustomizeFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// On recreation the fragment manager restores the earlier fragment itself, so adding again
		// would stack a second copy in the container.
		if (arg0 == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.door_contents_fl, beadRinkFragment);
			transaction.commit();
		}
		c_2.e(false);
	}
}
