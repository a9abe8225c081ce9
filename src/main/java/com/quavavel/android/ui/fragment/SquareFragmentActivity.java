/*
 * Hosts a single SquareFragment in a container and reports session start and end to the analytics
 * library from onResume and onPause.
 */
package com.quavavel.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quavavel.android.R;
import com.umeng.analytics.MobclickAgent;

public class SquareFragmentActivity extends FragmentActivity{
    
    private FragmentManager mFragMgr;
    private SquareFragment mSquareFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_layout);
        mFragMgr = this.getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment it already holds, so it is
        // added only on a fresh start to avoid two copies; mSquareFragment stays null in that
        // case.
        if (savedInstanceState == null) {
            mSquareFragment = new SquareFragment();
            FragmentTransaction ft = mFragMgr.beginTransaction();
            ft.add(R.id.door_root_content_fl, mSquareFragment);
            ft.commit();
        }
        // Turns off automatic per-activity page tracking so that fragments can report their own
        // pages, as ShareOrderFragment does.
        MobclickAgent.openActivityDurationTrack(false);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);   
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
