/*
 * Loads and submits the embroidery text (cixiu) and collar label text (lingbiao) for one shirt,
 * named by the "sid" intent extra, together with the stored uid. initData creates the connection
 * and then calls getData, which sends request "171". The first element of the reply's "data" array
 * fills the two fields. The submit button sends request "166" with the trimmed texts and closes
 * the screen on msgcode 1. netStatus is set before each request so the shared success callback
 * knows which reply it is handling.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmbroiderActivity extends BaseActivity {
	private ImageView iv_left;
	private TextView tv_title;

	private Button btn_submit;
	private EditText et_cixiu;
	private EditText et_lingbiao;
	private RadioGroup radioGroup;

	private Context mContext;
	private NetConnection net;
	/**
	 * This holds NET_GETDATA or NET_SUBMIT, and only the last request sent is remembered.
	 */
	private int netStatus;
	// 获取订单数据
	private final int NET_GETDATA = 1;
	// 提交衬衣信息
	private final int NET_SUBMIT = 2;

	private String sid = "";
	private String uid = "";
	private String cixiu = "";
	private String lingbiao = "";
	// 0：不需要修命；1：需要修命
	private int isNeedXiuming = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_embroider);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_cixiu = (EditText) findViewById(R.id.et_cixiu);
		et_lingbiao = (EditText) findViewById(R.id.et_lingbiao);
	}

	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("刺绣");
		iv_left.setVisibility(View.VISIBLE);

		try {
			uid = ApplicationUtil.sp.getString("uid", "");
			// A missing extra leaves sid null, and that null is still sent with both requests.
			sid = getIntent().getStringExtra("sid");
		} catch (Exception e) {
			e.printStackTrace();
		}

		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject array) {
				try {
					switch (netStatus) {
					case NET_GETDATA:
						// A missing or empty "data" array, or a missing key, throws into the
						// catch. Fields already filled keep their text, so cixiu can be set while
						// lingbiao is not.
						JSONObject jsonObject = array.getJSONArray("data")
								.getJSONObject(0);
						et_cixiu.setText(jsonObject.getString("cixiu"));
						et_lingbiao.setText(jsonObject.getString("lingbiao"));
						break;
					case NET_SUBMIT:
						int msgcode = array.getInt("msgcode");
						// Any other msgcode neither closes the screen nor shows a message.
						if (msgcode == 1) {
							T.showLong(mContext, "提交成功！");
							finish();
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String message) {
				T.showLong(mContext, "" + message);
			}
		};

		// getData is called only after net has been assigned, because it uses the connection.
		getData();
	}

	private void getData() {
		netStatus = NET_GETDATA;

		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("sid", sid);

		Gson gson = new Gson();
		net.start("171", gson.toJson(map), true);
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The choice is stored as 0 (no) or 1 (yes). It stays -1 until a button is
						// chosen.
						switch (checkedId) {
						case R.id.noRB:
							isNeedXiuming = 0;// 不需要修命
							break;
						case R.id.yesRB:
							isNeedXiuming = 1;// 需要修命
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_submit:
			// 提交
			netStatus = NET_SUBMIT;

			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", uid);
			map.put("sid", sid);

			// Leading and trailing spaces are trimmed, so text made only of spaces is sent as an
			// empty string.
			cixiu = et_cixiu.getText().toString().trim();
			lingbiao = et_lingbiao.getText().toString().trim();

			map.put("cixiu", cixiu);
			map.put("lingbiao", lingbiao);

			Gson gson = new Gson();
			net.start("166", gson.toJson(map), true);
			break;
		default:
			break;
		}
	}
}
