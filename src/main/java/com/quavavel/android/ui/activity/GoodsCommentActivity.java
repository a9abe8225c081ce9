/*
 * Lets a logged-in user write a comment for the record named by the "sid" extra. initData first
 * sends request "158" with uid and sid, and Gson parses that response into CustomDetail. The goods
 * in it are appended to items, each with a buy count of 1. The comment button sends request "133"
 * with the trimmed text added, and msgcode 1 closes the screen. One NetConnection serves both
 * requests, and net_flag, set just before each start, tells the shared success callback which
 * response it is handling.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.ConfirmOrderAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.gsonbean.CustomDetail;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoodsCommentActivity extends BaseActivity {

	private String uid = "";
	private String sid = "";
	/**
	 * Numeric code of the latest request; a response that arrives after a newer request has
	 * started is read under the newer code.
	 */
	private int net_flag = 0;
	private String content = "";

	private ImageView iv_left;
	private Button btn_comment;
	private EditText et_content;
	private TextView tv_title;
	private MyListView listView;
	private NetConnection net;
	private Context mContext;

	private List<ShirtBean> items;

	private ConfirmOrderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_comment);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		listView = (MyListView) findViewById(R.id.listView);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("商品评价");
		iv_left.setVisibility(View.VISIBLE);
		items = new ArrayList<ShirtBean>();
		// Any exception while reading is only logged, and the fields keep the values they already
		// held.
		try {
			uid = ApplicationUtil.sp.getString("uid", "");
			sid = getIntent().getStringExtra("sid");
		} catch (Exception e) {
			e.printStackTrace();
		}

		net = new NetConnection(this) {
			@Override
			public void doNetSucced(JSONObject jsonObject) {
				try {
					if (net_flag == 158) {
						Gson helper = new Gson();
						CustomDetail detail = helper.fromJson(
								jsonObject.toString(), CustomDetail.class);
						List<ShirtBean> orderGoods = detail.getData();
						// A null or empty data list adds nothing to items.
						if (orderGoods != null && orderGoods.size() > 0) {
							items.addAll(orderGoods);
						}
						// Every entry in items gets a buy count of 1, including entries added by
						// an earlier load.
						for (ShirtBean bean : items) {
							bean.setBuy_num(1);
						}
					} else if (net_flag == 133) {
						if (jsonObject.getInt("msgcode") == 1) {
							T.showLong(mContext, "评论成功！");
							finish();
						} else {
							T.showLong(mContext, "评论失败！");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Only a failed comment request shows an error to the user; a failed load is
					// just logged.
					if (net_flag == 133) {
						T.showLong(mContext, "评论失败！");
					}
				}
			}

			@Override
			public void doNetFaild(String error) {
				T.showLong(mContext, "" + error);
			}
		};
		initNet("158");
	}

	private void initNet(String net_code) {
		// Only the literals "158" and "133" are passed here; a non-numeric code would throw
		// NumberFormatException.
		net_flag = Integer.parseInt(net_code);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("sid", sid);
		// Only the comment request carries the content, so the load request sends just uid and
		// sid.
		if (net_flag == 133) {
			map.put("content", content);
		}
		net.start(net_code, new Gson().toJson(map), true);
	}

	@Override
	public void addListeners() {
		btn_comment.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comment:
			// If AppUtil.isLogin returns false, AppUtil.gotoLogin is called instead and nothing is
			// sent.
			if (AppUtil.isLogin()) {
				content = et_content.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					T.showLong(mContext, "评论内容不能为空！");
				} else {
					initNet("133");
				}
			} else {
				AppUtil.gotoLogin(this);
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
}
