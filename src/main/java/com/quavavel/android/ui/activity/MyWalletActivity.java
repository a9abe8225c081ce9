/*
 * Wallet menu screen: a title, a back arrow and three text rows that open the recharge, coupon and
 * point screens. initViews stores the views in fields, so it must run after setContentView and
 * before initData and addListeners, which use those fields. Every click goes to this activity's
 * onClick, which picks the action by view id.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.ui.activity.coupun.MyCoupunActivity;

/**
 * 我的钱包：账户余额、代金券、积分三项入口
 */
public class MyWalletActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView iv_left;
	private TextView wallet_yue, wallet_quan, wallet_point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls in initViews, or they return null.
		setContentView(R.layout.activity_my_wallet);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		wallet_yue = (TextView) findViewById(R.id.wallet_yue);
		wallet_quan = (TextView) findViewById(R.id.wallet_quan);
		wallet_point = (TextView) findViewById(R.id.wallet_point);
	}

	@Override
	public void initData() {
		tv_title.setText("我的钱包");
		// The back arrow is made visible here; clicking it finishes the activity.
		iv_left.setVisibility(View.VISIBLE);
		wallet_yue.setText("账户余额");
		wallet_quan.setText("我的代金券");
		wallet_point.setText("积分管理");
	}

	@Override
	public void addListeners() {
		// The activity is the listener for all four views, so any view added later needs both a
		// line here and a case in onClick.
		iv_left.setOnClickListener(this);
		wallet_yue.setOnClickListener(this);
		wallet_quan.setOnClickListener(this);
		wallet_point.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id that has no case here falls through and does nothing.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.wallet_yue:
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		case R.id.wallet_quan:
			startActivity(new Intent(this, MyCoupunActivity.class));
			break;
		case R.id.wallet_point:
			startActivity(new Intent(this, PointManageActivity.class));
			break;
		}
	}
}
