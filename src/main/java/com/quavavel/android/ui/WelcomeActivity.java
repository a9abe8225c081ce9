/*
 * Runs a swipe guide in portrait mode, one page per entry of resPic, and then hands off to
 * HomeActivity. initViews finds the pager and the radio indicator group. initData builds the pages
 * and gives them to WelcomePageAdapter. addListeners keeps the indicator in step with the selected
 * page. initViews has to run before the other two, because both of them use viewPager.
 */
package com.quavavel.android.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.quavavel.android.R;
import com.quavavel.android.adapter.WelcomePageAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.ui.activity.HomeActivity;
import com.umeng.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {

	private ViewPager viewPager;

	private RadioGroup radioGroup;

	/**
	 * Guide images in page order; the array length sets the page count and decides which page gets
	 * the start button.
	 */
	private int[] resPic = { R.drawable.app_guide1, R.drawable.app_guide2, R.drawable.app_guide3 };

	private List<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_start);
	}

	@Override
	public void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_view_page);
		radioGroup = (RadioGroup) findViewById(R.id.wel_radiogroup);
	}

	@Override
	public void initData() {
		views = new ArrayList<View>();
		// Each page is a vertical LinearLayout that fills the pager and centres its image, so
		// three images give pages 0, 1 and 2.
		for (int i = 0; i < resPic.length; i++) {
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			linearLayout.setGravity(Gravity.CENTER);
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageResource(resPic[i]);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			linearLayout.addView(imageView);
			// Only the last page gets the tappable start image (i == 2 for three images). Tapping
			// it opens HomeActivity and finishes the guide, so Back does not return to it.
			if (i == resPic.length - 1) {
				ImageView image = new ImageView(this);
				image.setImageResource(R.drawable.img_start);
				image.setPadding(10, 10, 10, 10);
				image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				image.setAdjustViewBounds(true);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
						finish();
					}
				});
				linearLayout.addView(image);
			}
			views.add(linearLayout);
		}
		viewPager.setAdapter(new WelcomePageAdapter(views));
	}

	@Override
	public void addListeners() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page indices are mapped to the three radio buttons by hand. A page index above 2
				// matches no case and leaves the indicator on its previous choice.
				switch (position) {
				case 0:
					radioGroup.check(R.id.wel_rb1);
					break;
				case 1:
					radioGroup.check(R.id.wel_rb2);
					break;
				case 2:
					radioGroup.check(R.id.wel_rb3);
					break;

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		c_2.a(getClass().getSimpleName());
		c_2.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		c_2.b(getClass().getSimpleName());
		c_2.a(this);
	}
}
