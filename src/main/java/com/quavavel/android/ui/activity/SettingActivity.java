/*
 * Settings screen: loads the stored push preference into a checkbox and writes it back on change,
 * clears and re-measures the cache, checks for updates and logs out. Every clickable view goes
 * through onClick, including the two buttons inside the logout dialog. The update check sends the
 * app version name with request code 135, and UpdateManager shows a dialog from the reply. Logout
 * wipes shared preferences but restores a few keys.
 */
package com.quavavel.android.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.FileUtil;
import com.quavavel.android.utils.T;
import com.quavavel.android.utils.UpdateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView iv_left;
	private NetConnection net;
	private Button btn_logout;
	private CheckBox cb_isPush;

	// 缓存大小
	private TextView cacheSize;

	// 弹出退出登录dialog
	private Dialog dialog;
	/**
	 * cancelExit and okExit are the dialog's two buttons, looked up again each time the dialog is
	 * built.
	 */
	private View cancelExit;
	private View okExit;
	private View layout_suggest;
	private View layout_clearCache;
	private View layout_modifyPwd;
	private View layout_about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		layout_modifyPwd = (View) findViewById(R.id.layout_modifyPwd);
		layout_clearCache = findViewById(R.id.layout_clearCache);
		layout_suggest = findViewById(R.id.layout_suggest);
		layout_about = findViewById(R.id.layout_about);
		cb_isPush = (CheckBox) findViewById(R.id.cb_isPush);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		findViewById(R.id.layout_update).setOnClickListener(this);
		findViewById(R.id.layout_comment).setOnClickListener(this);
		cacheSize = (TextView) findViewById(R.id.cacheSize);
		// The cache size is shown once at startup and refreshed only after a clear.
		cacheSize.setText(FileUtil.getCacheSize());
	}

	@Override
	public void initData() {
		tv_title.setText("设置");
		iv_left.setVisibility(View.VISIBLE);

		// 初始化push控件
		boolean isStartJPush = ApplicationUtil.sp.getBoolean("isStartJPush",
				true);
		// isStartJPush defaults to true when it was never saved, so the push box starts checked.
		cb_isPush.setChecked(isStartJPush);

		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject response) {

				try {
					int msgcode = response.getInt("msgcode");
					// A new UpdateManager, bound to this activity, is made for each reply.
					UpdateManager manager = new UpdateManager(SettingActivity.this);
					// msgcode 1 opens the update dialog with data.path, 14 calls showDialog, and
					// any other code does nothing.
					if (msgcode == 1) {
						JSONObject data = response.getJSONObject("data");
						if (data != null){
							manager.showUpdateDialog(data.getString("path"));
						}
					} else if (msgcode == 14) {
						manager.showDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String msg) {
				T.showLong(SettingActivity.this, "" + msg);
			}
		};
	}

	@Override
	public void addListeners() {
		layout_modifyPwd.setOnClickListener(this);
		layout_clearCache.setOnClickListener(this);
		layout_suggest.setOnClickListener(this);
		layout_about.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		btn_logout.setOnClickListener(this);

		cb_isPush
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Both branches simply store isChecked under isStartJPush and commit at
						// once.
						if (isChecked) {
							ApplicationUtil.editor.putBoolean("isStartJPush",
									true).commit();
						} else {
							ApplicationUtil.editor.putBoolean("isStartJPush",
									false).commit();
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
		case R.id.layout_modifyPwd:
			startActivity(new Intent(this, ModifyPwdActivity.class));
			break;
		case R.id.layout_clearCache:
			// The cache is cleared first, then its size is read again so the label shows the
			// emptied cache.
			FileUtil.clearCache();

			cacheSize.setText(FileUtil.getCacheSize());
			T.showShort(this, "清理成功");
			break;
		case R.id.layout_about:
			startActivity(new Intent(this,AboutActivity.class));
			break;
		case R.id.layout_comment:
			AppUtil.startAppMarketComment(this);
			break;
		case R.id.layout_suggest:
			startActivity(new Intent(this, SuggestActivity.class));
			break;

		case R.id.layout_update:
			Map<String, String> map = new HashMap<String, String>();
			map.put("vcode", AppUtil.getAppVersionName(this));
			Gson g = new Gson();
			net.start("135", g.toJson(map).toString(), true);
			break;

		case R.id.btn_logout:
			// The dialog view is inflated anew on each logout tap. dialog keeps only the latest
			// one, which cancelExit and okExit then dismiss.
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_exit_login, null);
			cancelExit = view.findViewById(R.id.cancelExit);
			okExit = view.findViewById(R.id.okExit);
			cancelExit.setOnClickListener(this);
			okExit.setOnClickListener(this);
			dialog = new AlertDialog.Builder(this).setView(view).create();
			dialog.show();
			break;

		case R.id.cancelExit:
			dialog.dismiss();
			break;
		case R.id.okExit:
			// The dialog is dismissed before logoutApp finishes this activity.
			dialog.dismiss();
			logoutApp();
			break;

		default:
			break;
		}
	}

	/**
	 * 注销应用
	 */
	private void logoutApp() {
		// The login screen is started before the preferences are wiped, and the finish at the end
		// removes this screen.
		startActivity(new Intent(this, LoginActivity2.class));

		// 清空前保留手机号、头像、用户名和首次打开标记
		String phone = ApplicationUtil.sp.getString("phone", "");
		String userPhoto = ApplicationUtil.sp.getString("userPhoto", "");
		// 取出用户名
		String username = ApplicationUtil.sp.getString("username", "");
		boolean isFirstOpenApp = ApplicationUtil.sp.getBoolean(
				"isFirstOpenApp", true);
		// clear wipes every key, so the values read above are the only ones kept, and each put is
		// committed on its own.
		ApplicationUtil.editor.clear().commit();
		ApplicationUtil.editor.putString("phone", phone).commit();
		// The photo is written back under the key userPhoto2, not the key it was read from.
		ApplicationUtil.editor.putString("userPhoto2", userPhoto).commit();
		ApplicationUtil.editor.putString("username", username).commit();
		// isFirstOpenApp is kept, and it defaults to true if it was never set.
		ApplicationUtil.editor.putBoolean("isFirstOpenApp", isFirstOpenApp)
				.commit();

		finish();
	}
}
