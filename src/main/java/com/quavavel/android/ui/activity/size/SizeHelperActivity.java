/*
 * Size-guide screen: a pager of four images with four dots underneath. Swiping checks the matching
 * dot through onPageSelected, and tapping a dot moves the pager. radios and resPic must have the
 * same length, because page index i is tied to radios[i].
 */
package com.quavavel.android.ui.activity.size;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.adapter.WelcomePageAdapter;
import com.quavavel.android.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 尺码助手：四页量体图，左右滑动，下方圆点指示当前页
 */
public class SizeHelperActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView iv_left;
	private ViewPager viewPager;
	/**
	 * All four slots are filled in initViews; addListeners and checkRadio go through every slot,
	 * so the size must match the number of dots in the layout.
	 */
	private RadioButton[] radios = new RadioButton[4];

	/**
	 * One page is built for each drawable; adding a page also needs a new dot and a larger radios
	 * array.
	 */
	private int[] resPic = { R.drawable.size_help_01, R.drawable.size_help_02,
			R.drawable.size_help_03, R.drawable.size_help_04 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_size_helper);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		radios[0] = (RadioButton) findViewById(R.id.rb1);
		radios[1] = (RadioButton) findViewById(R.id.rb2);
		radios[2] = (RadioButton) findViewById(R.id.rb3);
		radios[3] = (RadioButton) findViewById(R.id.rb4);
	}

	@Override
	public void initData() {
		tv_title.setText("尺码助手");
		iv_left.setVisibility(View.VISIBLE);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < resPic.length; i++) {
			ImageView image = new ImageView(this);
			// FIT_CENTER keeps the whole guide image visible, scaled to fit the page.
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageResource(resPic[i]);
			views.add(image);
		}
		viewPager.setAdapter(new WelcomePageAdapter(views));
		// The pager starts on page 0 without calling the page listener, so the first dot is
		// checked here by hand.
		checkRadio(0);
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		for (RadioButton radio : radios) {
			radio.setOnClickListener(this);
		}
		// This listener keeps the dots in step with swipes.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				checkRadio(position);
			}
		});
	}

	private void checkRadio(int position) {
		for (int i = 0; i < radios.length; i++) {
			// Checks only the dot at the given index and clears the rest, e.g. position 2 checks
			// radios[2] alone.
			radios[i].setChecked(i == position);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_left) {
			finish();
			// Returning here keeps the back arrow out of the dot loop below.
			return;
		}
		for (int i = 0; i < radios.length; i++) {
			if (v == radios[i]) {
				// Moving to page i fires onPageSelected, which runs checkRadio and clears the dot
				// that was checked before.
				viewPager.setCurrentItem(i);
			}
		}
	}
}
