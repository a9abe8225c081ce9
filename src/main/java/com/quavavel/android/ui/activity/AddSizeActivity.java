/*
 * Collects a named set of body measurements and posts it to the server. After the save it either
 * opens a custom-order screen, simply closes, or hands the new record's id back to the caller.
 * Both the title-bar button and the bottom button call saveData, which validates the input, builds
 * the JSON map and starts the shared mNet request. What follows a successful save depends on
 * AppUtil.getSizeState() and on the isCustom intent extra. The same isCustom extra also sets the
 * title-bar button's label.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.size.SizeHelperActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建尺寸数据
 */
public class AddSizeActivity extends BaseActivity {
	private TextView tv_title;
	private ImageView iv_left;
	private Button btn_next, btn_set;
	/**
	 * Each field holds the trimmed text of the matching EditText and is refreshed on every
	 * saveData call.
	 */
	private String mark, height, weight, lingwei, jiankuan, biwei, yaowei, xiongwei, xiuzhou, xiukou, xiuchang;
	private String yichang;
	private EditText et_mark, et_height, et_weight, et_lingwei, et_jiankuan, et_biwei, et_yaowei, et_xiongwei,
			et_xiuzhou, et_xiukou, et_xiuchang, et_yichang;
	private NetConnection mNet;
	private View layout_delete;
	private String uid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_size_new);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("自助测量");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_next = (Button) findViewById(R.id.btn_right);
		btn_next.setVisibility(View.VISIBLE);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveData();
			}
		});
		et_mark = (EditText) findViewById(R.id.et_mark);
		et_height = (EditText) findViewById(R.id.et_height);
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_lingwei = (EditText) findViewById(R.id.et_lingwei);
		et_jiankuan = (EditText) findViewById(R.id.et_jiankuan);
		et_biwei = (EditText) findViewById(R.id.et_biwei);
		et_yaowei = (EditText) findViewById(R.id.et_yaowei);
		et_xiongwei = (EditText) findViewById(R.id.et_xiongwei);
		et_xiuchang = (EditText) findViewById(R.id.et_xiuchang);
		et_yichang = (EditText) findViewById(R.id.et_yichang);
		et_xiuzhou = (EditText) findViewById(R.id.et_xiuzhou);
		et_xiukou = (EditText) findViewById(R.id.et_xiukou);
		btn_set = (Button) findViewById(R.id.btn_set);
		layout_delete = findViewById(R.id.layout_delete);
		// The delete row is hidden because this screen only creates records.
		layout_delete.setVisibility(View.GONE);
		btn_set.setText("保存数据");
	}

	@Override
	public void initData() {
		uid = ApplicationUtil.sp.getString("uid", "");
		// With isCustom true the title-bar button is labelled as a next step, otherwise as save;
		// both labels run the same saveData.
		if (getIntent() != null && getIntent().getBooleanExtra("isCustom", false)) {
			btn_next.setText("下一步");
		} else {
			btn_next.setText("保存");
		}
		mNet = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					if (json.getInt("msgcode") == 1) {
						// The new record's id is read from data.id. If it is missing, the JSON
						// exception is caught and the screen stays open with no toast.
						String id = json.getJSONObject("data").getString("id");
						T.showShort(AddSizeActivity.this, "添加成功");
						// If getSizeState() is true, an isCustom launch opens
						// NewCustomDetailActivity with the id, and any other launch just closes.
						// If it is false, the id goes back to the caller with RESULT_OK, so a
						// screen that started this one for a result can pick up the new record.
						if (AppUtil.getSizeState()) {
							if (getIntent() != null && getIntent().getBooleanExtra("isCustom", false)) {
								// 跳转定制
								Intent intent = new Intent(AddSizeActivity.this, NewCustomDetailActivity.class);
								intent.putExtra("id", id);
								startActivity(intent);
							}
							finish();
						} else {
							Intent intent = new Intent();
							intent.putExtra("id", id);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String resultCode) {
				T.showShort(AddSizeActivity.this, "" + resultCode);
			}
		};
	}

	@Override
	public void addListeners() {
		btn_set.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set:
			saveData();
			break;
		default:
			break;
		}
	}

	private void saveData() {
		mark = et_mark.getText().toString().trim();
		height = et_height.getText().toString().trim();
		weight = et_weight.getText().toString().trim();
		lingwei = et_lingwei.getText().toString().trim();
		jiankuan = et_jiankuan.getText().toString().trim();
		biwei = et_biwei.getText().toString().trim();
		yaowei = et_yaowei.getText().toString().trim();
		xiongwei = et_xiongwei.getText().toString().trim();
		xiuchang = et_xiuchang.getText().toString().trim();
		yichang = et_yichang.getText().toString().trim();
		xiuzhou = et_xiuzhou.getText().toString().trim();
		xiukou = et_xiukou.getText().toString().trim();
		// Only the label, height, weight and lingwei are required. They are checked in that order,
		// with one toast for the first empty one; the other measurements may be sent as empty
		// strings.
		if (TextUtils.isEmpty(mark)) {
			T.showShort(this, "标签名不能为空");
		} else if (TextUtils.isEmpty(height)) {
			T.showShort(this, "身高不能为空");
		} else if (TextUtils.isEmpty(weight)) {
			T.showShort(this, "体重不能为空");
		} else if (TextUtils.isEmpty(lingwei)) {
			T.showShort(this, "领围不能为空");
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", uid);
			map.put("name", mark);
			map.put("height", height);
			map.put("weight", weight);
			map.put("lingwei", lingwei);
			map.put("jiankuan", jiankuan);
			map.put("biwei", biwei);
			map.put("yaowei", yaowei);
			map.put("xiongwei", xiongwei);
			map.put("xiuchang", xiuchang);
			map.put("yichang", yichang);
			map.put("xiuzhou", xiuzhou);
			map.put("xiukou", xiukou);
			Gson jsonConverter = new Gson();
			// The map becomes a flat JSON object of strings, for example
			// {"uid":"…","name":"Mine","height":"175",…}. Because it is a HashMap, the key order
			// in the body is not fixed.
			mNet.start("149", jsonConverter.toJson(map), true);
		}
	}

	/**
	 * Its public (View) signature is the form a layout android:onClick attribute needs. It only
	 * opens SizeHelperActivity.
	 */
	public void sizeHelperClick(View view) {
		startActivity(new Intent(AddSizeActivity.this, SizeHelperActivity.class));
	}
}
