/*
 * Shows the items of one shipment together with its carrier and tracking details. The item list
 * comes from the "shirtBeanList" intent extra. The shipment code from the "fid" extra is sent as
 * request "143". On success, the carrier logo, carrier name and waybill number fill their views,
 * and the waybill number loads a public tracking page into the WebView. initWebView runs before
 * the request is started, so the WebView's link handling and JavaScript are set before the first
 * load.
 */
package com.quavavel.android.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavavel.android.R;
import com.quavavel.android.adapter.OrderShirtAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.OrderShirtBean;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查看物流
 */
public class WatchLogisticsActivity extends BaseActivity {
	private WatchLogisticsActivity mContext;
	private TextView tv_title,tv_name,tv_code;
	private ImageView iv_left,iv_logo;
	private ArrayList<OrderShirtBean> shirtBeanList;
	/**
	 * Backing list owned by mAdapter; the intent's items are copied into it.
	 */
	private List<OrderShirtBean> items;
	private OrderShirtAdapter mAdapter;
	private MyListView listView;
	private WebView mWebView;
	/**
	 * getStringExtra returns null when "fid" is absent, and that null replaces this empty default.
	 */
	private String fcode = "";
	private NetConnection net;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_logistics);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		mWebView = (WebView) findViewById(R.id.webView);
		listView = (MyListView) findViewById(R.id.listView);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_code = (TextView) findViewById(R.id.tv_code);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
	}

	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("查看物流");
		iv_left.setVisibility(View.VISIBLE);
		items = new ArrayList<OrderShirtBean>();
		mAdapter = new OrderShirtAdapter(items, mContext, 0);
		listView.setAdapter(mAdapter);
		
		try {
			fcode = getIntent().getStringExtra("fid");
			// Unchecked cast of the extra. A wrong type throws ClassCastException, which the catch
			// below logs, leaving the list empty.
			shirtBeanList = (ArrayList<OrderShirtBean>) getIntent().getSerializableExtra("shirtBeanList");
			if(shirtBeanList != null){
				items.addAll(shirtBeanList);
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initWebView();
		net = new NetConnection(mContext) {
			@Override
			public void doNetSucced(JSONObject json) {
				try {
					// getInt and getString throw JSONException on missing keys, which the catch
					// below logs.
					if(json.getInt("msgcode") == 1){
						JSONObject jsonObject = json.getJSONObject("data");
						String code = jsonObject.getString("code");
						String cname = jsonObject.getString("cname");
						String logo = jsonObject.getString("logo");
						// ImageLoader loads asynchronously into iv_logo, so the logo can appear
						// after the text fields.
						if(!TextUtils.isEmpty(logo))ImageLoader.getInstance().displayImage(logo,iv_logo);
						// org.json's getString returns a JSON null as the text "null", which is
						// why that text is excluded along with an empty value.
						if(!TextUtils.isEmpty(cname) && !cname.equalsIgnoreCase("null"))tv_name.setText(cname);
						if(!TextUtils.isEmpty(code) && !code.equalsIgnoreCase("null")){
							tv_code.setText("运单编号："+code);
							// The tracking page is loaded only when a usable waybill code exists;
							// otherwise the WebView stays empty.
							mWebView.loadUrl("http://m.kuaidi100.com/index_all.html?postid="+code);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			@Override
			public void doNetFaild(String result) {
				T.showLong(mContext, ""+result);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		// fcode may be null here when the extra was missing.
		map.put("fcode", fcode);
		Gson gson = new Gson();
		net.start("143", gson.toJson(map), true);
		
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}
	@SuppressLint("SetJavaScriptEnabled") 
	private void initWebView() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this same view and returning true keeps link clicks inside
				// the WebView instead of passing them to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// Enabled so scripts on the tracking page run; the lint warning about this is suppressed
		// on the method.
		mWebView.getSettings().setJavaScriptEnabled(true);
	}
}
