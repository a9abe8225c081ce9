/*
 * Shows update dialogs on the held context: one offering a new version and one saying the app is
 * current. Confirming the offer passes apkPath to g.c with a b_2 callback. Its onSuccess opens the
 * returned local path with the package installer, and its onFailure toasts the message.
 */
package com.quavavel.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.b.a.a.b_2;
import org.b.a.a.g;

/**
 * 版本更新
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Offers the update; on confirm downloads the APK at apkPath and opens the installer.
	 */
	public void showUpdateDialog(final String apkPath) {
		new AlertDialog.Builder(mContext).setTitle("发现新版本")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk(apkPath);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 已是最新版本
	 */
	public void showDialog() {
		new AlertDialog.Builder(mContext).setMessage("目前已是最新版本")
				.setPositiveButton("确定", null).show();
	}

	private void downloadApk(String apkPath) {
		g.c(apkPath, new b_2() {
			@Override
			public void onSuccess(String localPath) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(localPath)),
						"application/vnd.android.package-archive");
				// NEW_TASK lets startActivity work even when mContext isn't an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Prefixing "" turns a null message into the text "null".
				T.showShort(mContext, "" + strMsg);
			}
		});
	}
}
