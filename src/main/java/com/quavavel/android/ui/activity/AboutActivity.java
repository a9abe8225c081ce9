/*
 * Shows the app's version and links to two HTML pages. It also asks the server for a newer
 * version, both when the screen opens and when the update row is tapped. versionUpdate sends the
 * current version name, and the inner UpdataNet handles the reply. The state field decides how
 * that reply appears: on open it only sets a label, and after a tap it opens an UpdateManager
 * dialog.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.T;
import com.quavavel.android.utils.UpdateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {

	private TextView tv_title, tv_version, text_newVersion;
	private ImageView iv_left;
	private Context mContext;
	private View layout_update, layout_brief, layout_help;
	/**
	 * Starts at 0 and becomes 1 after the first tap on the update row, staying 1 while the
	 * activity lives; doNetSucced reads it to choose between label and dialog.
	 */
	private int state = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		layout_brief = findViewById(R.id.layout_brief);
		layout_help = findViewById(R.id.layout_help);
		layout_update = findViewById(R.id.layout_update);
		tv_version = (TextView) findViewById(R.id.tv_version);
		text_newVersion = (TextView) findViewById(R.id.text_newVersion);
	}

	@Override
	public void initData() {
		mContext = AboutActivity.this;
		tv_title.setText("关于");
		iv_left.setVisibility(View.VISIBLE);
		// Displayed as "V" plus the version name, for example V1.2.0 for a version name of 1.2.0.
		tv_version.setText("V" + AppUtil.getAppVersionName(mContext));
		versionUpdate();

	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		layout_brief.setOnClickListener(this);
		layout_help.setOnClickListener(this);
		layout_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_brief:
			//企业简介
			AppUtil.saveHtmlIndex(4);
			// The index saved just before this call selects what HtmlActivity loads; this screen
			// uses 4 and 5 for its two rows.
			startActivity(new Intent(this, HtmlActivity.class));
			break;
		case R.id.layout_help:
			//帮助中心
			AppUtil.saveHtmlIndex(5);
			startActivity(new Intent(this, HtmlActivity.class));
			break;
		case R.id.layout_update:
			//版本更新
			state = 1;
			versionUpdate();
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void versionUpdate() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("vcode", AppUtil.getAppVersionName(mContext));
		Gson jsonConverter = new Gson();
		// The map becomes a JSON body such as {"vcode":"1.2.0"}, sent with request code "135".
		// Each call creates a fresh UpdataNet.
		new UpdataNet(this).start("135", jsonConverter.toJson(map).toString(), true);
	}

	class UpdataNet extends NetConnection {

		public UpdataNet(Context mContext) {
			super(mContext);
		}

		@Override
		public void doNetSucced(JSONObject json) {
			try {
				int msgcode = json.getInt("msgcode");
				UpdateManager um = new UpdateManager(AboutActivity.this.mContext);
				JSONObject jsonobject;
				// msgcode 1 carries a data object whose path goes to the update dialog. msgcode 14
				// leads to the no-update dialog or the up-to-date label, and any other code shows
				// nothing. A JSON error, such as a missing path, is caught and only printed.
				if (msgcode == 1) {
					jsonobject = json.getJSONObject("data");
					if (jsonobject != null) {
						if (state == 1) {
							um.showUpdateDialog(jsonobject.getString("path"));
						} else {
							text_newVersion.setText("发现新版本");
							text_newVersion.setVisibility(View.VISIBLE);
						}
					}
				} else if (msgcode == 14) {
					if (state == 1) {
						um.showDialog();
					} else {
						text_newVersion.setText("目前已是最新版本");
						text_newVersion.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void doNetFaild(String resultCode) {
			// The failure code is shown in a long toast, and state is left unchanged.
			T.showLong(AboutActivity.this.mContext, "" + resultCode);
		}
	}
}
