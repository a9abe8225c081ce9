/*
 * Hosts the app's four main tabs in a MyViewPager kept in step with a bottom RadioGroup, and
 * checks for a newer APK at start-up. onCreate locks portrait and calls initViews, initData and
 * addListeners in that order, because initData needs the views and the listeners need both.
 * initData builds the update NetConnection, sends request "135" with the app's version name, and
 * creates the home, square, customize and mine fragments in that page order. onResume can jump to
 * the customize tab, onActivityResult passes some results to the square fragment, and back must be
 * pressed twice within two seconds to exit.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.MyPagerAdapter;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.fragment.CustomizeFragment;
import com.quavavel.android.ui.fragment.HomePageFragment;
import com.quavavel.android.ui.fragment.MineFragment;
import com.quavavel.android.ui.fragment.SquareFragment;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.T;
import com.quavavel.android.utils.UpdateManager;
import com.quavavel.android.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private MyViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private List<Fragment> mList;
	private MyPagerAdapter mAdapter;

	private NetConnection net;

	public MainActivity instance = this;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);

		initViews();
		initData();
		addListeners();

	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences share = getSharedPreferences("custom", MODE_PRIVATE);
		// While the "custom" preferences file holds is_custom true, every resume switches to page
		// 2, the customize tab.
		boolean is_custom = share.getBoolean("is_custom", false);
		if (is_custom) {
			mViewPager.setCurrentItem(2);
		}
	}

	public void initViews() {
		mViewPager = (MyViewPager) findViewById(R.id.viewPager);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	}

	public void initData() {
		mContext = this;
		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					int msgcode = json.getInt("msgcode");
					// Only msgcode 1 with a data object opens the update dialog; other replies are
					// ignored and parse errors are only logged.
					if (msgcode == 1) {
						JSONObject jsonObject = json.getJSONObject("data");
						if (jsonObject != null) {
							// 获取到APK文件的路径
							String path = jsonObject.getString("path");
							// The dialog receives the APK location from the reply's path field.
							new UpdateManager(MainActivity.this.mContext).showUpdateDialog(path);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String errorMessage) {
				T.showLong(MainActivity.this.mContext, errorMessage + "");
			}
		};

		// 检查新版本
		checkUpdate();
		// 设置最多缓存Fragment数量
		mViewPager.setOffscreenPageLimit(3);
		// The offscreen limit of 3 set just above covers all four pages; from page 0, pages 1 to 3
		// are all within 3, so no fragment is torn down while switching.
		mList = new ArrayList<Fragment>();
		// List order is the page index (0 home, 1 square, 2 customize, 3 mine), and
		// onPageSelected, onCheckedChanged and onActivityResult all rely on it.
		mList.add(new HomePageFragment());
		mList.add(new SquareFragment());
		mList.add(new CustomizeFragment());
		mList.add(new MineFragment());

		mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mList);
		mViewPager.setAdapter(mAdapter);
	}

	/**
	 * Uses net and mContext, so it must run after initData has assigned both.
	 */
	private void checkUpdate() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("vcode", AppUtil.getAppVersionName(mContext));

		Gson gson = new Gson();

		net.start("135", gson.toJson(map).toString(), true);

	}

	public void addListeners() {
		mViewPager.setOnPageChangeListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Mirrors a swipe onto the radio buttons, while onCheckedChanged does the reverse, so
		// swipes and taps keep tab and page in step.
		switch (position) {
		case 0:
			mRadioGroup.check(R.id.item_homePage);
			break;
		case 1:
			mRadioGroup.check(R.id.item_square);
			break;
		case 2:
			mRadioGroup.check(R.id.item_customize);
			break;
		case 3:
			mRadioGroup.check(R.id.item_mine);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.item_homePage:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.item_square:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.item_customize:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.item_mine:
			mViewPager.setCurrentItem(3);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with code 55 are forwarded; requests 50 and 60 both go to index 1, the
		// square fragment, and any other request is dropped.
		if (resultCode == 55) {
			switch (requestCode) {
			case 50:
				mList.get(1).onActivityResult(requestCode, resultCode,
						data);
				break;
			case 60:
				mList.get(1).onActivityResult(requestCode, resultCode,
						data);
				break;

			default:
				break;
			}
		}
	}

	// 返回键结束程序
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// exitTime starts at 0, so the first press always passes this test. Example: a press
			// at 10,000 ms stores that time; a second press at 11,500 ms gives 1,500, which is not
			// over 2,000, so the app closes; a second press at 12,500 would show the prompt again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// After finish, System.exit(0) ends the whole process, not just this activity.
				System.exit(0);
			}
			// Returning true consumes the back key, so the default back handling does not also
			// run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
