/*
 * Shows one text page chosen by AppUtil.getHtmlIndex(): initViews sets the title for indexes 1 to
 * 6 and saves the index in mark, then initData sends mark with request code "208" and loads the
 * returned HTML into the WebView. initData depends on initViews having run first; otherwise mark
 * is still 0 when the request is sent. Links followed inside the loaded page open in the same
 * WebView.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HtmlActivity extends BaseActivity {

	WebView mWebView;
	private TextView tv_title;
	private ImageView iv_left;
	/**
	 * Stays 0 until initViews copies the index, and that value is what the request carries.
	 */
	int mark = 0; // 1、常见问题  2、积分规则  3、使用规则  4、简介  5、使用帮助  6、用户服务条款
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("");
		iv_left.setVisibility(View.VISIBLE);
		
		iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 打开网页
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				// Returning true after loading the URL ourselves keeps navigation inside this
				// WebView.
				return true;
			}
		});
		// 启用支持javascript
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		String title = "";
		// getHtmlIndex is read twice; any value outside 1 to 6 leaves the title empty, but it is
		// still sent as mark.
		mark = AppUtil.getHtmlIndex();
		switch (AppUtil.getHtmlIndex()) {
		case 1:
			// 常见问题
			title = "常见问题";
			break;
		case 2:
			// 积分规则
			title = "积分规则";
			break;
		case 3:
			// 使用规则
			title = "使用规则";
			break;
		case 4:
			// 简介
			title = "简介";
			break;
		case 5:
			//使用帮助
			title = "使用帮助";
			break;
		case 6:
			// 用户服务条款
			title = "用户服务条款";
			break;
		default:
			break;
		}
		tv_title.setText(title);
		
	}

	@Override
	public void initData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mark", mark);
		Gson gs = new Gson();
		GetDataNet ne = new GetDataNet(HtmlActivity.this);
		ne.start("208", gs.toJson(map), true);
	}
	
	class GetDataNet extends NetConnection {

		public GetDataNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject obj) {
			try {
				// optInt gives 0 when "msgcode" is missing, so such a reply loads nothing and
				// shows no message.
				int code = obj.optInt("msgcode");
				
				if (code == 1) {
					JSONObject objData = obj.optJSONObject("data");
					if (objData != null) {
						String content = objData.optString("content");
						// The charset is passed as the encoding.
						mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void doNetFaild(String error) {
			T.showShort(HtmlActivity.this, ""+error);
		}
		
	}

	@Override
	public void addListeners() {
	}

}
