/*
 * Runs a three-step province, city and district picker and returns the choice to its caller.
 * Provinces come from four hard-coded name/code tables shown in four grids, and picking one passes
 * its code to CityUtils.initCities. mCityHandler, handed to CityUtils, receives message 2 with a
 * city list and message 3 with a district list; it fills the matching adapter and opens that grid.
 * The three labels are the shared state: each holds a name as its text and an id as its tag.
 * Picking a district returns the names and ids with RESULT_OK and finishes.
 */
package com.quavavel.android.citytest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavel.android.R;
import com.quavavel.android.utils.city.CityUtils;

import java.util.ArrayList;

public class ChooseAreaActivity extends Activity implements View.OnClickListener{

	/**
	 * Tapping this area finishes without calling setResult, so the caller gets the default
	 * RESULT_CANCELED and no data.
	 */
	private LinearLayout mAllLayout;// 空白地区
	private LinearLayout mProvinceLayout;
	private LinearLayout mCityLayout;
	private LinearLayout mAreaLayout;

	private LinearLayout mProvinceGridLayout;
	/**
	 * Each province grid has its own listener that indexes its own table by position. A grid's
	 * adapter table and its listener table must therefore stay the same array.
	 */
	private GridView mGridViewAG, mGridViewHK, mGridViewLS, mGridViewTZ,
			mGridViewCity, mGridViewArea;
	private ImageView mProvinceArrow, mCityArrow, mAreaArrow;
	private CityUtils mCityUtils;
	private TextView mAddressTv1, mAddressTv2, mAddressTv3;

	/**
	 * Each row is {name, code}: index 0 is shown and written as the label text, and index 1 goes
	 * to initCities and becomes the label's tag.
	 */
	private final String[][] ARR_AG = { 
		    { "安徽", "340000" }, { "北京", "110000" }, { "重庆", "500000" }, 
		    { "福建", "350000" }, { "甘肃", "620000" }, { "广东", "440000" }, 
		    { "广西", "450000" }, { "贵州", "520000" } };

	private final String[][] ARR_HK = { 
		    { "海南", "460000" }, { "河北", "130000" }, { "河南", "410000" }, 
		    { "黑龙江", "230000" }, { "湖北", "420000" }, { "湖南", "430000" }, 
		    { "吉林", "220000" }, { "江苏", "320000" }, { "江西", "360000" } };

	private final String[][] ARR_LS = { 
		    { "辽宁", "210000" }, { "内蒙", "150000" }, { "宁夏", "640000" }, 
		    { "青海", "630000" }, { "山东", "370000" }, { "山西", "140000" }, 
		    { "陕西", "610000" }, { "上海", "310000" }, { "四川", "510000" } };

	private final String[][] ARR_TZ = { 
		    { "天津", "120000" }, { "西藏", "540000" }, { "新疆", "650000" }, 
		    { "云南", "530000" }, { "浙江", "330000" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_area);
		// mCityHandler is a field initializer, so it is already set here even though it is
		// declared further down.
		mCityUtils = new CityUtils(this, mCityHandler);
		mAllLayout = (LinearLayout) findViewById(R.id.choose_area_all_layout);
		mAllLayout.setOnClickListener(this);
		mAddressTv1 = (TextView) findViewById(R.id.choose_area_lable1);
		mAddressTv2 = (TextView) findViewById(R.id.choose_area_lable2);
		mAddressTv3 = (TextView) findViewById(R.id.choose_area_lable3);
		mProvinceLayout = (LinearLayout) findViewById(R.id.choose_province_layout);
		mProvinceLayout.setOnClickListener(this);
		mProvinceArrow = (ImageView) findViewById(R.id.choose_province_arrow);
		mCityLayout = (LinearLayout) findViewById(R.id.choose_city_layout);
		mCityLayout.setOnClickListener(this);
		mCityArrow = (ImageView) findViewById(R.id.choose_city_arrow);
		mAreaLayout = (LinearLayout) findViewById(R.id.choose_area_layout);
		mAreaLayout.setOnClickListener(this);
		mAreaArrow = (ImageView) findViewById(R.id.choose_area_arrow);
		mProvinceGridLayout = (LinearLayout) findViewById(R.id.choose_province_gridview_layout);
		mGridViewAG = (GridView) findViewById(R.id.choose_area_gridview_ag);
		mGridViewAG.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Loading starts before the labels change. setProvinceTv then clears the city and
				// district text, so the district step stays blocked until a new city is chosen.
				mCityUtils.initCities(ARR_AG[position][1]);
				closeProvinceLayout();
				setProvinceTv(ARR_AG[position][0], ARR_AG[position][1]);
			}
		});

		mGridViewHK = (GridView) findViewById(R.id.choose_area_gridview_hk);
		mGridViewHK.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCityUtils.initCities(ARR_HK[position][1]);
				closeProvinceLayout();
				setProvinceTv(ARR_HK[position][0], ARR_HK[position][1]);
			}
		});

		mGridViewLS = (GridView) findViewById(R.id.choose_area_gridview_ls);
		mGridViewLS.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCityUtils.initCities(ARR_LS[position][1]);
				closeProvinceLayout();
				setProvinceTv(ARR_LS[position][0], ARR_LS[position][1]);
			}
		});

		mGridViewTZ = (GridView) findViewById(R.id.choose_area_gridview_tz);
		mGridViewTZ.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCityUtils.initCities(ARR_TZ[position][1]);
				closeProvinceLayout();
				setProvinceTv(ARR_TZ[position][0], ARR_TZ[position][1]);
			}
		});

		mGridViewCity = (GridView) findViewById(R.id.choose_area_gridview_city);
		mGridViewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Uses the same list the adapter shows, so position maps straight to the tapped
				// city's id for loading its districts.
				closeCityLayout();
				mCityUtils.initDistricts(mCityAdapter.mArr.get(position).getId());
				setCityTv(position);
			}

		});

		mGridViewArea = (GridView) findViewById(R.id.choose_area_gridview_aera);
		mGridViewArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				closeAreaLayout();
				mAddressTv3.setText(mAreaAdapter.mArr.get(position).getName());
				mAddressTv3.setTag(mAreaAdapter.mArr.get(position).getId());
				Intent intent = new Intent();
				// Joins the three names with two spaces, e.g. A, B and C give "A  B  C". The ids
				// come from the tags set by setProvinceTv, setCityTv and the line above, so each
				// earlier step must have run for its tag to be present.
				StringBuffer buffer = new StringBuffer();
				buffer.append(mAddressTv1.getText().toString()).append("  ");
				buffer.append(mAddressTv2.getText().toString()).append("  ");
				intent.putExtra(
					"address", 
					buffer.append(mAddressTv3.getText().toString()).toString());
				intent.putExtra("provinceId", mAddressTv1.getTag().toString());
				intent.putExtra("cityId", mAddressTv2.getTag().toString());
				intent.putExtra("districtId", mAddressTv3.getTag().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		mGridViewAG.setAdapter(new GetCityAdapter(this, ARR_AG));
		mGridViewHK.setAdapter(new GetCityAdapter(this, ARR_HK));
		mGridViewLS.setAdapter(new GetCityAdapter(this, ARR_LS));
		mGridViewTZ.setAdapter(new GetCityAdapter(this, ARR_TZ));
	}

	/**
	 * Clearing the lower labels' text matters because onClick checks that text before it opens the
	 * city or district grid.
	 */
	private void setProvinceTv(String s, String id) {
		mAddressTv1.setText(s);
		mAddressTv1.setTag(id);
		mAddressTv2.setText(null);
		mAddressTv3.setText(null);
	}

	private void setCityTv(int position) {
		mAddressTv2.setText(mCityAdapter.mArr.get(position).getName());
		mAddressTv2.setTag(mCityAdapter.mArr.get(position).getId());
		mAddressTv3.setText(null);
	}

	@Override
	public void onClick(View v) {
		// Each branch that opens a grid also hides the other two, so at most one list is visible
		// at a time.
		switch (v.getId()) {
		case R.id.choose_area_all_layout:
			// 点击空白处
			finish();
			break;
		case R.id.choose_province_layout:
			// 点击省份选择布局
			showProvinceLayout();
			closeAreaLayout();
			closeCityLayout();
			break;

		case R.id.choose_city_layout:
			// The city grid opens only once a province name is shown; the district grid below
			// likewise needs a city name.
			if (TextUtils.isEmpty(mAddressTv1.getText().toString())) {
				Toast.makeText(this, "请选择省份", Toast.LENGTH_SHORT).show();
			} else {
				closeProvinceLayout();
				closeAreaLayout();
				showCityLayout();
			}
			break;

		case R.id.choose_area_layout:
			if (TextUtils.isEmpty(mAddressTv2.getText().toString())) {
				Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
			} else {
				closeProvinceLayout();
				showAreaLayout();
				closeCityLayout();
			}
			break;
		}
	}

	private void closeProvinceLayout() {
		mProvinceGridLayout.setVisibility(View.GONE);
		mProvinceArrow.setImageResource(R.drawable.up_arrow);
	}

	private void showProvinceLayout() {
		mProvinceGridLayout.setVisibility(View.VISIBLE);
		mProvinceArrow.setImageResource(R.drawable.down_arrow);
	}

	private void closeCityLayout() {
		mGridViewCity.setVisibility(View.GONE);
		mCityArrow.setImageResource(R.drawable.up_arrow);
	}

	private void showCityLayout() {
		mGridViewCity.setVisibility(View.VISIBLE);
		mCityArrow.setImageResource(R.drawable.down_arrow);
		// With exactly one city (count 1), the grid is hidden again at once and that city is
		// chosen as if it had been tapped: its districts are requested and its name and id are
		// set.
		int count = mCityAdapter.getCount();
		// 只有一个城市时直接选中并加载其区县
		if (count == 1) {
			closeCityLayout();
			mCityUtils.initDistricts(mCityAdapter.mArr.get(0).getId());
			setCityTv(0);
		}
	}

	private void closeAreaLayout() {
		mGridViewArea.setVisibility(View.GONE);
		mAreaArrow.setImageResource(R.drawable.up_arrow);
	}

	private void showAreaLayout() {
		mGridViewArea.setVisibility(View.VISIBLE);
		mAreaArrow.setImageResource(R.drawable.down_arrow);
	}

	/**
	 * Created on the first list message, then refilled in place through
	 * notifyDataSetChanged(list). The item listeners read their mArr to map positions to ids.
	 */
	private GetAreaAdapter mCityAdapter, mAreaAdapter;

	/**
	 * Built during activity construction on the main thread, so it uses that thread's Looper and
	 * handleMessage may touch views directly. Returning false lets the plain Handler's own
	 * handleMessage run too, which does nothing.
	 */
	private Handler mCityHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Message 2 carries the city list. After the grid is filled, showCityLayout may
			// auto-pick a lone city, which then requests its districts.
			case 2:
				if (mCityAdapter == null) {
					mCityAdapter = new GetAreaAdapter(
						ChooseAreaActivity.this, (ArrayList) msg.obj);
					mGridViewCity.setAdapter(mCityAdapter);
				} else {
					mCityAdapter.notifyDataSetChanged((ArrayList) msg.obj);
				}
				showCityLayout();
				break;

			// Message 3 carries the district list for the chosen city and opens its grid for the
			// final pick.
			case 3:
				if (mAreaAdapter == null) {
					mAreaAdapter = new GetAreaAdapter(
						ChooseAreaActivity.this, (ArrayList) msg.obj);
					mGridViewArea.setAdapter(mAreaAdapter);
				} else {
					mAreaAdapter.notifyDataSetChanged((ArrayList) msg.obj);
				}
				showAreaLayout();
				break;
			}
			return false;
		}
	});

}
