/*
 * Shows a screen headed with the title, a visible back icon and a visible right cancel button. All
 * of its setup happens in initViews.
 */
package com.quavavel.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;

public class MineCustomizePayActivity extends BaseActivity{
	private ImageView iv_left;
	private TextView tv_title;
	private Button btn_right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_customize_pay);
	}
	
	@Override
	public void initViews() {
		// Each header view is found and set up right away, so the header is complete as soon as
		// initViews returns.
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("我的定制");
		iv_left=(ImageView)findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		btn_right=(Button)findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("取消");
	}
	
	@Override
	public void initData() {
		
	}
	
	@Override
	public void addListeners() {
		
	}

	@Override
	public void onClick(View v) {
	}
}
