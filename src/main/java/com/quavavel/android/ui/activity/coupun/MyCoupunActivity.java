/*
 * Shows three coupon tabs, unused, used and overdue, as fragments in a ViewPager, with a
 * RadioGroup whose buttons mirror the pages. Checking a button moves the pager, and swiping to a
 * page checks its button. A rules link saves an HTML index and opens HtmlActivity. onCreate calls
 * initViews before initData because initData sets the adapter on the pager that initViews finds.
 */
package com.quavavel.android.ui.activity.coupun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.adapter.MyPagerAdapter;
import com.quavavel.android.ui.activity.HtmlActivity;
import com.quavavel.android.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的代金券
 */
public class MyCoupunActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener {
	private TextView tv_title;
	private ImageView iv_left;
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private MyPagerAdapter mAdapter;
	private List<Fragment> items;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupun);
		initViews();
		initData();
	}

	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("我的代金券");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.coupun_viewpager);
        mRadioGroup = (RadioGroup) findViewById(R.id.coupun_radioGroup);
        mViewPager.setOnPageChangeListener(this);
        // Keeps pages up to two away attached. With three pages that means all of them, so swiping
        // does not tear down and rebuild a tab's view.
        mViewPager.setOffscreenPageLimit(2);
        mRadioGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.use_rule).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//使用规则
				AppUtil.saveHtmlIndex(3);
				startActivity(new Intent(MyCoupunActivity.this,HtmlActivity.class));
			}
		});
	}

	public void initData() {
		// The order added here fixes the page indices 0, 1 and 2 that both switch statements below
		// depend on.
		items = new ArrayList<Fragment>();
		items.add(new UnuseFragment());
		items.add(new UsedFragment());
		items.add(new OverdueFragment());
		
		mAdapter = new MyPagerAdapter(getSupportFragmentManager(), items);
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The two listeners trigger each other. A swipe checks a button, which then sets the pager
		// to the page it already shows, so the round trip ends there.
		switch (checkedId) {
		case R.id.rb_unuse:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.rb_used:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.rb_overdue:
			mViewPager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		// Indices outside 0 to 2 leave the RadioGroup as it is.
		switch (arg0) {
		case 0:
			mRadioGroup.check(R.id.rb_unuse);
			break;
		case 1:
			mRadioGroup.check(R.id.rb_used);
			break;
		case 2:
			mRadioGroup.check(R.id.rb_overdue);
			break;
		}
	}
}
