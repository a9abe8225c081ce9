/*
 * Loads the list of standard sizes with request "203" and shows one radio button per size in a
 * FlowLayout, keeping the choice to a single size by hand. The Next button needs a selection. When
 * AppUtil.getSizeState() is false, it returns the chosen id to the caller as the result. Otherwise
 * it opens NewCustomDetailActivity with that id, but only if the intent carries isCustom as true.
 * The title-bar button opens SizeHelperActivity.
 */
package com.quavavel.android.ui.activity.size;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.NewCustomDetailActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StandardSizeActivity extends BaseActivity {

	/**
	 * instance is this activity, used as the Context inside listeners and the inner network class.
	 */
	private StandardSizeActivity instance;
	private TextView tv_title;
	private ImageView iv_left;
	private Button btn_right;
	private Button btnMain, btnNext;
	private FlowLayout mSizeFlowLayout;
	private List<StdSize> list = null;
	/**
	 * sizeId stays empty until a size is checked, and Next refuses to continue while it is empty.
	 */
	private String sizeId = "";
	/**
	 * radio runs parallel to list, so index i in one matches index i in the other.
	 */
	private List<RadioButton> radio = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_standard_size);
	}

	@Override
	public void initViews() {
		instance = this;
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("尺码选择");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("尺码助手");
		btn_right.setTextColor(getResources()
				.getColor(R.color.rb_color_checked));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(StandardSizeActivity.this,
						SizeHelperActivity.class));
			}
		});

		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(sizeId)) {
					T.showShort(instance, "未选择尺码");
				} else {
					if (AppUtil.getSizeState() == false) {
						Intent intent=new Intent();
						intent.putExtra("id", sizeId);
						setResult(RESULT_OK, intent);
						finish();
					}else{
						// When the size state is true but the intent has no isCustom flag set to
						// true, Next does nothing.
						if (getIntent()!=null && getIntent().getBooleanExtra("isCustom", false)) {
							Intent intent = new Intent(instance, NewCustomDetailActivity.class);
							intent.putExtra("id", sizeId);
							startActivity(intent);
						}
					}
				}
			}
		});

		mSizeFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
	}

	@Override
	public void initData() {
		new GetStandardSizeNet(this).start("203", "", true);
	}

	class GetStandardSizeNet extends NetConnection {

		public GetStandardSizeNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject json) {
			try {
				// The whole response maps onto SizeList; a null or empty data list leaves list
				// empty, so no buttons are added.
				SizeList bean = new Gson().fromJson(json.toString(), SizeList.class);
				if (bean.getMsgcode() == 1) {
					list = new ArrayList<StdSize>();
					radio = new ArrayList<RadioButton>();
					if (bean.getData() != null && bean.getData().size() > 0) {
						list.addAll(bean.getData());
					}

					for (int i = 0; i < list.size(); i++) {
						RadioButton tv = (RadioButton) LayoutInflater.from(
								instance).inflate(
								R.layout.layout_radiobutton,
								mSizeFlowLayout, false);
						// The tag holds the button's index, and the listener uses it to find its
						// own size in list.
						tv.setTag(i);
						tv.setText(list.get(i).getName());
						radio.add(tv);
						// Only one size can be checked at a time
						tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									// Checking index 2 of four sizes, for example, sets sizeId to
									// list.get(2).getId() and unchecks 0, 1 and 3; their listeners
									// then fire with isChecked false and do nothing.
									for (int i = 0; i < list.size(); i++) {
										if ((Integer) buttonView.getTag() == i) {
											sizeId = list.get(i).getId();
										} else {
											radio.get(i).setChecked(false);
										}
									}
								}
							}
						});
						mSizeFlowLayout.addView(tv);
					}
				}
			} catch (Exception e) {
				// Any parse or cast failure is only printed, and the size area stays empty.
				e.printStackTrace();
			}
		}

		@Override
		public void doNetFaild(String error) {
			// Concatenating with "" shows a null error as the text "null" instead of failing.
			T.showShort(instance, error + "");

		}
	}

	@Override
	public void addListeners() {
	}

	/**
	 * This method has the public View-parameter form that an android:onClick attribute in a layout
	 * needs, and it opens the same helper screen as the title-bar button.
	 */
	public void sizeHelperClick(View v) {
		startActivity(new Intent(StandardSizeActivity.this,
				SizeHelperActivity.class));
	}

	@Override
	public void onClick(View v) {
	}
}
