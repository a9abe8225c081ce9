/*
 * Shows a full-screen splash image, copies the "res" asset folder to the path from
 * FileUtil.get3DFilePath(), then waits one second on a background thread. After the wait it opens
 * either the welcome guide or the home screen and finishes itself. The choice rests on the
 * "isFirstOpenApp" preference, which defaults to true and is set to false when the guide is first
 * chosen, so the guide shows only once.
 */
package com.quavavel.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavavel.android.R;
import com.quavavel.android.ui.activity.HomeActivity;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.FileUtil;

public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageView();
		Log.d(TAG, "CopyAssets To SdCard");
		// The copy runs on the main thread before the timer thread starts, so the one-second delay
		// counts from after the copy finishes.
		FileUtil.CopyAssets(this, "res", FileUtil.get3DFilePath());
		startThread();
	}

	private void startThread() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					if (isFirst()) {
						ApplicationUtil.editor.putBoolean("isFirstOpenApp", false).commit();
						startActivity(new Intent(StartActivity.this, WelcomeActivity.class));
					} else {
						startActivity(new Intent(StartActivity.this, HomeActivity.class));
					}
					// Finishing takes the splash off the back stack, so Back from the next screen
					// does not return here.
					StartActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 判断是否第一次啓動該應用
	 */
	private boolean isFirst() {
		return ApplicationUtil.sp.getBoolean("isFirstOpenApp", true);
	}

	private void initImageView() {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.app_start);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(imageView);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private static final String TAG = "StartActivity";
}
