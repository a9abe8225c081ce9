/*
 * Sends a multipart POST with a CODE text part, numbered image file parts and an optional JSON
 * text part, then hands the outcome to subclass callbacks. start builds the body and runs
 * doNetwork on a new thread, which checks connectivity, posts, reads the whole response and
 * reports through a Message whose arg1 is a NETSTATE code. The Handler made in the constructor
 * receives it, hides the loading dialog and calls doNetSucced or doNetFaild. The mMessage and
 * isCanceled fields are shared by the caller's thread and the worker thread.
 */
package com.quavavel.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavavel.android.utils.T;
import com.quavavel.android.view.AppLoading;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件提交网络连接类;可支持同时上传到字段JSON参数
 * 
 *
 */
public abstract class FileNetConnection implements Runnable {

	private Context mContext;
	private Handler mHandler;
	/**
	 * Only checked before the success message is sent; the no-network and IOException paths still
	 * report after cancelNetwork.
	 */
	private boolean isCanceled = false;
	private MultipartEntityBuilder mEntityBuilder;
	private Thread thread;
	private Message mMessage;

	// 正常
	public static final int NETSTATE_SUCCESS = 1;
	// 提交失败
	public static final int NETSTATE_FAILD = -1;
	// 系统失败
	public static final int NETSTATE_SYSTEM_FAILD = -2;

	/**
	 * The Handler binds to the Looper of the thread running this constructor, so create instances
	 * on a thread that has one, such as the main thread; both callbacks then run there.
	 */
	public FileNetConnection(Context context) {
		this.mContext = context;

		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// 移除dialog
				dissmisDialog();
				Log.e("dev", msg.obj.toString());
				switch (msg.arg1) {
				case NETSTATE_SUCCESS:
					// 处理返回参数
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						// getString throws JSONException when resCode is missing, which lands in
						// the catch below; a numeric 1 comes back as "1", so either form counts as
						// success.
						String code = object.getString("resCode");
						if (code.equals("1")) {
							doNetSucced(object);
						} else {
							doNetFaild(null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						doNetFaild(null);
					}
					break;

				case NETSTATE_SYSTEM_FAILD:
					doNetFaild(msg.obj.toString());
					break;

				case NETSTATE_FAILD:
					doNetFaild(msg.obj.toString());
					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	private void doNetwork(MultipartEntityBuilder mEntityBuilder) {
		// 网络判断
		if (!haveInternet(mContext)) {
			mMessage = new Message();
			mMessage.arg1 = NETSTATE_FAILD;
			mMessage.obj = "当前无网络";
			mHandler.sendMessage(mMessage);
		} else {
			HttpClient httpClient = new DefaultHttpClient();
			// The endpoint comes from the api.url system property, falling back to the built-in
			// address when it is unset.
			HttpPost httpPost = new HttpPost(System.getProperty("api.url", "http://mobile.api.example/index.php/Api/index"));

			mEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			mEntityBuilder.setCharset(Charset.forName("UTF-8"));
			try {
				httpPost.setEntity(mEntityBuilder.build());
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				BufferedInputStream input = new BufferedInputStream(
						httpEntity.getContent());
				ByteArrayOutputStream array = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// read returns -1 at end of stream, ending the loop; each pass copies at most 1024
				// bytes, so a 2500-byte body takes at least three reads.
				while ((len = input.read(buffer)) > 0) {
					array.write(buffer, 0, len);
				}
				array.flush();
				array.close();
				input.close();

				if (!isCanceled) {
					mMessage = new Message();
					mMessage.arg1 = NETSTATE_SUCCESS;
					// new String without a charset decodes with the platform default encoding.
					mMessage.obj = new String(array.toByteArray());
					mHandler.sendMessage(mMessage);
				}
			} catch (IOException e) {
				mMessage = new Message();
				mMessage.arg1 = NETSTATE_SYSTEM_FAILD;
				mMessage.obj = "请求失败";
				mHandler.sendMessage(mMessage);
				return;
			} finally {
				// Runs on every path through the try, including the early return, shutting down
				// the client's connections.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * 设置参数,启动网络请求
	 * 
	 * @param tag
	 * @param params
	 * @param files
	 * @param showDialog
	 */
	public void start(String tag, String params, List<String> files,
			boolean showDialog) {
		// each request keeps its own body, so a second start does not change a request on its way
		final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		mEntityBuilder = builder;
		mEntityBuilder.addTextBody("CODE", tag);

		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				// Part names count from 1: the first path becomes image1, the second image2, and
				// so on.
				String str = "image" + (i + 1);
				mEntityBuilder.addBinaryBody(str, new File(files.get(i)));
			}

		} else {
			// A null list only triggers T.showLong; the request still goes out with CODE and any
			// JSON part.
			T.showLong(mContext, "上传数据为空");
		}

		// 判断其他参数
		if (!TextUtils.isEmpty(params)) {
			mEntityBuilder.addTextBody("JSON", params, ContentType.create(
					"text/plain", Charset.forName("UTF-8")));
		}

		// 启动http
		isCanceled = false;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				doNetwork(builder);
			}
		});
		thread.start();

		// If start runs on the Handler's thread, the result Message cannot be handled until start
		// returns, so the dialog is shown before the callback dismisses it.
		if (showDialog) {
			showDialog();
		}
	}

	/**
	 * 取消网络请求
	 */
	public void cancelNetwork() {
		isCanceled = true;
		if (mMessage != null) {
			// Each Message here keeps what at its default 0, so this removes every queued result
			// still waiting, not just the last one.
			mHandler.removeMessages(mMessage.what);
		}
	}

	@Override
	public void run() {
		// 走网络
		doNetwork(mEntityBuilder);
	}

	/**
	 * 判断当前是否有网络
	 */
	private boolean haveInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null ? info.isAvailable() : false);
	}

	/**
	 * 显示进度栏
	 */
	private void showDialog() {
		AppLoading loadingDialog = AppLoading.getInstance(mContext);
		loadingDialog.setMessage(null);
		loadingDialog.show();
	}

	/**
	 * 移除进度栏
	 */
	private void dissmisDialog() {
		AppLoading loadingDialog = AppLoading.getInstance(mContext);
		// Dismisses a visible dialog; otherwise calls destroy on the shared AppLoading instance.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		} else {
			loadingDialog.destroy();
		}
	}

	/**
	 * 网络请求失败回调
	 * 
	 * @param responseString
	 */
	public abstract void doNetFaild(String responseString);

	/**
	 * 网络请求成功回调
	 * 
	 * @param object
	 */
	public abstract void doNetSucced(JSONObject object);

}
