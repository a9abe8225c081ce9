/*
 * Reads a share-order bean passed as a serialized intent extra and logs its share content; the
 * view, listener, data and click hooks do nothing.
 */
package com.quavavel.android.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ShareOrderBaseBean;

public class ShareOrderDetailActivity extends BaseActivity {

	private ShareOrderBaseBean.ShareOrderBean mBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry the bean under "data", because the next line reads from
		// it.
		mBean = (ShareOrderBaseBean.ShareOrderBean) getIntent().getSerializableExtra("data");
		Log.e("ShareOrderDetail", mBean.getShare_content());
	}

	@Override
	public void initViews() {

	}

	@Override
	public void addListeners() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

	}

}
