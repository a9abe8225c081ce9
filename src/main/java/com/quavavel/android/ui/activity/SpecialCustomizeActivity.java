/*
 * Shows a screen titled in initData whose back arrow closes it and whose layout_button row opens
 * ButtonActivity. addListeners routes both clicks to onClick.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;

public class SpecialCustomizeActivity extends BaseActivity {
	private TextView tv_title;
	private ImageView iv_left;
	private View layout_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_customize);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		layout_button = findViewById(R.id.layout_button);
	}

	@Override
	public void initData() {
		tv_title.setText("特殊定制需求");
		iv_left.setVisibility(View.VISIBLE);
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		layout_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view id; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.layout_button:
			startActivity(new Intent(SpecialCustomizeActivity.this, ButtonActivity.class));
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
	

}
