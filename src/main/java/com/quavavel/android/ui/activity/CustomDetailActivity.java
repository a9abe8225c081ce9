/*
 * Shows the shirts of one custom order, fetched from the server, and lets the user go on to
 * confirm the order. initData reads the launch Intent (whether to show size data, the cart rows
 * and the sid) and builds the list adapter and the connection. onResume then clears the list and
 * sends request code "158" with uid and sid, and the reply is appended to the same list the
 * adapter shows. The confirm button forwards the cart rows, their joined ids and sizeId to
 * ConfirmOrderActivity. onResume and the confirm click both rely on fields that initData sets, so
 * initData must run first.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.CustomDetailAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.MarkBean;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.bean.ShoppingCartBean;
import com.quavavel.android.gsonbean.CustomDetail;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//定制单详情
public class CustomDetailActivity extends BaseActivity{
	
	private MyListView listView;
	private Button btn_confirm;
	private CustomDetailAdapter adapter;
	private TextView tv_title;// 标题
	private ImageView iv_left;// 返回
	private NetConnection mNet;
	private List<ShirtBean> items;
	/**
	 * Set to the current activity in initData; nothing in this class clears it.
	 */
	public static CustomDetailActivity instance;
	private String sidStr = "";
	private String uid = "";
	private List<ShoppingCartBean> shopList;//购物车列表
	
	/**
	 * Stays "" unless the activity was started with intentId 99, and is forwarded unchanged to
	 * ConfirmOrderActivity.
	 */
	private String sizeId = "";//尺寸ID
	private MarkBean markBean;// 尺寸数据
	private TextView tv_height,tv_weight,tv_lingwei,tv_jiankuan,tv_biwei,tv_yaowei,tv_xiongwei,tv_xiuchang,tv_yichang,tv_xiuzhou,tv_xiukou;
	private View layout_custom_detail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_detail);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("定制详情");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (MyListView) findViewById(R.id.listView);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		tv_height = (TextView) findViewById(R.id.tv_height);//身高
		tv_weight = (TextView) findViewById(R.id.tv_weight);//体重
		tv_lingwei = (TextView) findViewById(R.id.tv_lingwei);//领围
		tv_jiankuan = (TextView) findViewById(R.id.tv_jiankuan);//肩宽
		tv_biwei = (TextView) findViewById(R.id.tv_biwei);//臂围
		tv_yaowei = (TextView) findViewById(R.id.tv_yaowei);//腰围
		tv_xiongwei = (TextView) findViewById(R.id.tv_xiongwei);//胸围
		tv_xiuchang = (TextView) findViewById(R.id.tv_xiuchang);//袖长
		tv_yichang = (TextView) findViewById(R.id.tv_yichang);//衣长
		tv_xiuzhou = (TextView) findViewById(R.id.tv_xiuzhou);//袖肘
		tv_xiukou = (TextView) findViewById(R.id.tv_xiukou);//袖口
		layout_custom_detail = findViewById(R.id.layout_custom_detail);
	}

	@Override
	public void initData() {
		instance = this;
		items = new ArrayList<ShirtBean>();
		adapter = new CustomDetailAdapter(this, items);
		listView.setAdapter(adapter);
		uid = ApplicationUtil.sp.getString("uid", "");
		try {
			Intent intent = getIntent();
			// intentId defaults to 0 when absent; for any value other than 88 or 99 neither branch
			// runs, so the size layout keeps its layout-file visibility and sizeId stays "".
			int intentId = intent.getIntExtra("intentId", 0);
			//88--定制购物单没有尺寸信息，99--有尺寸信息
			if(intentId == 88){
				layout_custom_detail.setVisibility(View.GONE);
			}else if(intentId == 99){
				layout_custom_detail.setVisibility(View.VISIBLE);
				sizeId = intent.getStringExtra("sizeId");
				// setSizeData reads this bean without a null check, so an intent with intentId 99
				// must carry "sizeData"; if anything in this block throws, the catch skips the
				// remaining reads of shopList and sidStr.
				markBean = (MarkBean) intent.getSerializableExtra("sizeData");
				setSizeData(markBean);
			}
			// The confirm click iterates this list, so the launching screen must supply "shopList"
			// for that button to work.
			shopList = (List<ShoppingCartBean>) intent.getSerializableExtra("shopList");
			// Sent as "sid" in onResume's request; it keeps its "" default if the extra is not
			// read.
			sidStr = intent.getStringExtra("sidStr"); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One connection is reused for every onResume reload; each reply is appended to items,
		// which onResume has just cleared.
		mNet = new NetConnection(CustomDetailActivity.this) {
			@Override
			public void doNetSucced(JSONObject json) {
				Gson gson = new Gson();
				CustomDetail detail = gson.fromJson(json.toString(), CustomDetail.class);
				List<ShirtBean> data = detail.getData();
				// A missing or empty data list adds nothing, but the adapter is still notified so
				// the freshly cleared list is redrawn as empty.
				if (data != null && data.size() > 0) {
					items.addAll(data);
				}
				adapter.notifyDataSetChanged();
			}
			@Override
			public void doNetFaild(String responseMsg) {
				T.showLong(CustomDetailActivity.this, "" + responseMsg);
			}
		};
	}
	
	protected void onResume() {
		super.onResume();
		// Clearing before each request keeps a return to this screen from showing the rows twice,
		// since the reply appends.
		if(items != null)
			items.clear();
		else
			items = new ArrayList<ShirtBean>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("sid", sidStr);
		Gson gson = new Gson();
		// The body is the JSON object of uid and sid, e.g. {"uid":"12","sid":"3,4"} (HashMap
		// order, so key order is not fixed).
		mNet.start("158", gson.toJson(params), true);
	}
	
	@Override
	public void addListeners() {
		btn_confirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// ConfirmOrderActivity reads the cart rows as data source 2 with their ids in "cid"
			StringBuffer cid = new StringBuffer();
			for (ShoppingCartBean bean : shopList) {
				// The separator is added only once cid already holds an id, so ids 3 and 7 give
				// "3,7" with no leading or trailing comma; an empty shopList gives "".
				cid.append(cid.length() > 0 ? "," : "").append(bean.getId());
			}
			AppUtil.putConfirmOrderDataSource(2);
			Intent intent = new Intent(CustomDetailActivity.this, ConfirmOrderActivity.class);
			intent.putExtra("cid", cid.toString());
			intent.putExtra("intentId", 11);
			intent.putExtra("sizeId", sizeId);
			// The list is cast to Serializable, so the runtime list from the intent must itself be
			// serializable to be put into the extras.
			intent.putExtra("shopList", (Serializable)shopList);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * Each filled value is shown as label, three tabs, value and its unit ("kg" for weight, else "cm");
	 * for example, height "175" becomes "身高\t\t\t175cm". sizeData must not be null.
	 */
	private void setSizeData(MarkBean sizeData) {
		// Height, weight and neck girth keep their layout text when empty; every later measurement
		// is hidden instead when its value is empty.
		if (!TextUtils.isEmpty(sizeData.getHeight())) {
			tv_height.setText("身高\t\t\t" + sizeData.getHeight() + "cm");
		}
		if (!TextUtils.isEmpty(sizeData.getWeight())) {
			tv_weight.setText("体重\t\t\t" + sizeData.getWeight() + "kg");
		}
		if (!TextUtils.isEmpty(sizeData.getLingwei())) {
			tv_lingwei.setText("领围\t\t\t" + sizeData.getLingwei() + "cm");
		}
		
		if (!TextUtils.isEmpty(sizeData.getJiankuan())) {
			tv_jiankuan.setText("肩宽\t\t\t" + sizeData.getJiankuan() + "cm");
		} else {
			tv_jiankuan.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(sizeData.getBiwei())) {
			tv_biwei.setText("臂围\t\t\t" + sizeData.getBiwei() + "cm");
		} else {
			tv_biwei.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(sizeData.getYaowei())) {
			tv_yaowei.setText("腰围\t\t\t" + sizeData.getYaowei() + "cm");
		} else {
			tv_yaowei.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(sizeData.getXiongwei())) {
		tv_xiongwei.setText("胸围\t\t\t" + sizeData.getXiongwei() + "cm");
		} else {
			tv_xiongwei.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(sizeData.getXiuchang())) {
			tv_xiuchang.setText("袖长\t\t\t" + sizeData.getXiuchang() + "cm");
		} else {
			tv_xiuchang.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(sizeData.getYichang())) {
			tv_yichang.setText("衣长\t\t\t" + sizeData.getYichang() + "cm");
		} else {
			tv_yichang.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(sizeData.getXiuzhou())) {
			tv_xiuzhou.setText("袖肘\t\t\t" + sizeData.getXiuzhou() + "cm");
		} else {
			tv_xiuzhou.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(sizeData.getXiukou())) {
			tv_xiukou.setText("袖口\t\t\t" + sizeData.getXiukou() + "cm");
		} else {
			tv_xiukou.setVisibility(View.GONE);
		}
	}
}
