/*
 * Embeds the Unity player's view under a title bar with a back icon and a "下一步" button, and sends
 * the user to the main screen when leaving. The back icon and any message to the handler start
 * MainActivity, and the right button starts SizeMeasureActivity. `handler` is created at the end
 * of onCreate, so onBackPressed and myFinish rely on onCreate having run first.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.ActivityTack;
import com.unity3d.player.UnityPlayerActivity;

public class U3dActivity extends UnityPlayerActivity {
	public ActivityTack tack = ActivityTack.getInstanse();
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered right after super.onCreate, before any view is set up.
		tack.addActivity(this);
		setContentView(R.layout.activity_u3d);

		ImageView iv_left = (ImageView)findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(U3dActivity.this,MainActivity.class));
			}  
		});
		
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("定制");
		
		Button btn_right = (Button)findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("下一步");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(U3dActivity.this,
						SizeMeasureActivity.class));
			}
		});
		
		// mUnityPlayer is inherited from UnityPlayerActivity; its view is added to the layout's
		// container so the Unity scene draws below the title bar.
		View unityView = mUnityPlayer.getView();
		LinearLayout layout = (LinearLayout) findViewById(R.id.unityViewLyaout);
		layout.addView(unityView);
		
		// Created on the main thread without a Looper argument, so it is bound to the main looper.
		// Every message starts MainActivity, whatever its `what` value. Returning false lets
		// Handler.handleMessage run afterwards.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(final Message msg) {
				startActivity(new Intent(U3dActivity.this,MainActivity.class));
				return false;
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The start is posted rather than called directly, so MainActivity starts on a later pass
		// of the main loop, after super.onBackPressed has finished.
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Logs the message and returns to the main screen.
	 * 
	 * @param string
	 */
	public void myFinish(String string) {
		Log.e("mzf", string);
		// Sending through the main-thread handler means this can be called from any thread, and
		// startActivity still runs on the UI thread.
		handler.sendEmptyMessage(0);
	}
	
}
