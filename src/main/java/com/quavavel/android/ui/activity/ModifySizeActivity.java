/*
 * Edits one saved size record identified by the "id" intent extra. initData requests the record
 * through LoadDataNet, whose success callback copies the returned MarkBean into the twelve text
 * fields. saveData later reads those fields back, checks the first four, and sends all twelve with
 * uid and id through ModifyNet. The header save button and btn_set both call saveData, and
 * ModifyNet closes the screen once the reply has msgcode 1. Each request builds its own
 * NetConnection subclass instead of sharing one.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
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
import com.quavavel.android.bean.MarkBean;
import com.quavavel.android.gsonbean.MarkDetail;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.size.SizeHelperActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifySizeActivity extends BaseActivity {

	private TextView tv_title;// 标题
	private Button btn_right;// 保存按钮
	private ImageView iv_left;

	private Button btn_set;
	private View layout_delete;// 删除层
	private EditText et_mark;
	private EditText et_height;
	private EditText et_weight;
	private EditText et_lingwei;
	private EditText et_jiankuan;
	private EditText et_biwei;
	private EditText et_yaowei;
	private EditText et_xiongwei;
	private EditText et_xiuchang;
	private EditText et_yichang;
	private EditText et_xiuzhou;
	private EditText et_xiukou;

	/**
	 * Filled only from the load reply; saveData reads the on-screen fields, not this bean, so the
	 * user's edits are what get sent.
	 */
	private MarkBean markBean;
	/**
	 * Reassigned in initData from the intent. getStringExtra returns null when the extra is
	 * absent, so the "" default does not survive then, and the same value is sent back on save.
	 */
	private String id = "";
	private String mark;
	private String height;
	private String weight;
	private String lingwei;
	private String jiankuan;
	private String biwei;
	private String yaowei;
	private String xiongwei;
	private String xiuchang;
	private String yichang;
	private String xiuzhou;
	private String xiukou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_size_new);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("尺码修改");
		iv_left.setVisibility(android.view.View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("保存");
		btn_right.setVisibility(android.view.View.VISIBLE);
		// btn_right gets its listener here, while btn_set gets its listener in addListeners; both
		// reach onClick.
		btn_right.setOnClickListener(this);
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

		// The delete section is hidden and btn_set is relabelled, so the screen offers only
		// saving.
		layout_delete.setVisibility(android.view.View.GONE);
		btn_set.setText("保存数据");

	}

	@Override
	public void initData() {
		// Any exception while building or starting the load request is only printed, which leaves
		// the fields empty.
		try {
			id = getIntent().getStringExtra("id");
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("uid", AppUtil.getUid());

			Gson gson = new Gson();
			new LoadDataNet(this).start("188", gson
					.toJson(map), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {
		btn_set.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set:
		case R.id.btn_right:
			// 保存数据
			saveData();
			break;

		default:
			break;
		}

	}

	/**
	 * 保存数据
	 * 
	 */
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
		// Only name, height, weight and lingwei are required; the other eight may be empty and are
		// sent as empty strings. The else-if chain reports just the first missing field, so empty
		// height and weight shows only the height message.
		if (TextUtils.isEmpty(mark)) {
			T.showShort(this, "标签名不能为空");
			return;
		} else if (TextUtils.isEmpty(height)) {
			T.showShort(this, "身高不能为空");
			return;
		} else if (TextUtils.isEmpty(weight)) {
			T.showShort(this, "体重不能为空");
			return;
		} else if (TextUtils.isEmpty(lingwei)) {
			T.showShort(this, "领围不能为空");
			return;
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", AppUtil.getUid());
			map.put("id", id);// 尺码Id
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

			Gson gson = new Gson();
			new ModifyNet(this).start("152", gson
					.toJson(map), true);

		}
	}

	/**
	 * 量体小助手点击
	 * 
	 * @param v
	 */
	public void sizeHelperClick(View v) {
		// Starts SizeHelperActivity with no extras and no result request, so this screen and its
		// unsaved edits stay underneath.
		startActivity(new Intent(this, SizeHelperActivity.class));
	}

	class LoadDataNet extends NetConnection {

		public LoadDataNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject json) {
			try {
				Gson gson = new Gson();
				// Gson maps the whole reply onto MarkDetail. If data or its list is absent, the
				// getters or setText calls below throw, and the catch swallows the exception,
				// leaving the fields as they were.
				MarkDetail details = gson.fromJson(json.toString(),
						MarkDetail.class);
				// Any msgcode other than 1 is ignored without a message.
				if (details.getMsgcode() == 1) {
					markBean = details.getData().getList();
					et_mark.setText(markBean.getName());
					et_height.setText(markBean.getHeight());
					et_weight.setText(markBean.getWeight());
					et_lingwei.setText(markBean.getLingwei());
					et_jiankuan.setText(markBean.getJiankuan());
					et_biwei.setText(markBean.getBiwei());
					et_yaowei.setText(markBean.getYaowei());
					et_xiongwei.setText(markBean.getXiongwei());
					et_xiuchang.setText(markBean.getXiuchang());
					et_yichang.setText(markBean.getYichang());
					et_xiuzhou.setText(markBean.getXiuzhou());
					et_xiukou.setText(markBean.getXiukou());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void doNetFaild(String flag) {
			// Appending "" shows a null flag as the text "null".
			T.showShort(ModifySizeActivity.this, "" + flag);

		}
	}

	class ModifyNet extends NetConnection {

		public ModifyNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject json) {
			// optInt yields 0 when msgcode is absent, so such a reply is treated like any non-1
			// code: nothing is shown and the screen stays open for another try.
			if (json.optInt("msgcode") == 1) {
				T.showShort(ModifySizeActivity.this, "修改成功");
				finish();

			}

		}

		@Override
		public void doNetFaild(String flag) {
			T.showShort(ModifySizeActivity.this, "" + flag);

		}
	}

}
