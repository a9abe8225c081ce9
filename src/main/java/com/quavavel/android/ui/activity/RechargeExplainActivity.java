/*
 * Static recharge-explanation screen. It only sets the title and shows a back arrow that closes
 * the page. initViews must run before initData and addListeners, which use its fields.
 */
package com.quavavel.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;

/**
 * 充值说明
 */
public class RechargeExplainActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView iv_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before initViews, whose findViewById calls depend on the inflated layout.
		setContentView(R.layout.activity_recharge_explain);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
	}

	@Override
	public void initData() {
		tv_title.setText("充值说明");
		iv_left.setVisibility(View.VISIBLE);
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back arrow is the only registered view, so every other id is ignored.
		if (v.getId() == R.id.iv_left) {
			finish();
		}
	}
}
