/*
 * Sends a URL-encoded form POST with a CODE field and an optional JSON field, then hands the
 * result to subclass callbacks. start builds the parameter list and runs doNetwork on a new
 * thread, which checks connectivity, posts, reads the response and sends a Message tagged with a
 * NETSTATE code to the Handler made in the constructor. That Handler hides the loading dialog,
 * then calls doNetSucced only when resCode reads "1", and doNetFaild otherwise.
 */
package com.quavavel.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quavavel.android.view.AppLoading;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与后台交互的网络连接类
 * 
 *
 */
public abstract class NetConnection implements Runnable {

	private Context mContext;
	private Handler mHandler;
	private boolean isCanceled = false;
	private List<NameValuePair> parameters;
	private Thread thread;
	private Message mMessage;

	// 正常
	public static final int NETSTATE_SUCCESS = 1;
	// 提交失败
	public static final int NETSTATE_FAILD = -1;
	// 系统失败
	public static final int NETSTATE_SYSTEM_FAILD = -2;

	/**
	 * The Handler binds to the Looper of the constructing thread, so create instances on a thread
	 * that has one; the callbacks run on that thread.
	 */
	public NetConnection(Context context) {
		this.mContext = context;

		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// 移除dialog
				dissmisDialog();
				switch (msg.arg1) {
				case NETSTATE_SUCCESS:
					// 处理返回参数
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						// optString returns an empty string when resCode is absent, so a missing
						// code fails the equals check and reports the generic failure text without
						// an exception.
						String code = object.optString("resCode");
						if (code.equals("1")) {
							doNetSucced(object);
						} else {
							doNetFaild("请求失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						doNetFaild("请求失败");
					}
					break;

				case NETSTATE_SYSTEM_FAILD:
					// Exceptions thrown by a subclass's doNetFaild are printed here instead of
					// escaping the Handler callback.
					try {
						doNetFaild(msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case NETSTATE_FAILD:
					try {
						doNetFaild(msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	private void doNetwork(List<NameValuePair> parameters) {
		// 网络判断
		if (!haveInternet(mContext)) {
			mMessage = new Message();
			mMessage.arg1 = NETSTATE_FAILD;
			mMessage.obj = "当前无网络";
			mHandler.sendMessage(mMessage);
		} else {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(System.getProperty("api.url", "http://mobile.api.example/index.php/Api/index"));
			// With null parameters the POST goes out with no body.
			if (parameters != null) {
				try {
					// Encodes the pairs as UTF-8 form data, e.g. CODE "a" and JSON "{}" become
					// CODE=a&JSON=%7B%7D.
					httpPost.setEntity(new UrlEncodedFormEntity(parameters,
							HTTP.UTF_8));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			try {
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				BufferedInputStream input = new BufferedInputStream(
						httpEntity.getContent());
				ByteArrayOutputStream array = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = input.read(buffer)) > 0) {
					array.write(buffer, 0, len);
				}
				array.flush();
				array.close();
				input.close();

				// A cancel before this point drops only the success result; the failure paths
				// below still report.
				if (!isCanceled) {
					mMessage = new Message();
					mMessage.arg1 = NETSTATE_SUCCESS;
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
				// Runs on every path, including the return in the catch, shutting down the
				// client's connections.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * 设置参数,启动网络请求
	 * 
	 * @param tag
	 * @param params
	 * @param showDialog
	 */
	public void start(String tag, String params, boolean showDialog) {
		final List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// The field copy is what run() sends; the thread below sends the local list, so a later
		// start cannot alter a request already underway.
		parameters = requestParams;
		requestParams.add(new BasicNameValuePair("CODE", tag));
		// 判断其他参数
		if (!TextUtils.isEmpty(params)) {
			requestParams.add(new BasicNameValuePair("JSON", params));
		}
		// 启动http
		isCanceled = false;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				doNetwork(requestParams);
			}
		});
		thread.start();

		// If start runs on the Handler's thread, the result cannot be handled until start returns,
		// so the dialog appears before the callback dismisses it.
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
			// for this Handler, not only the latest.
			mHandler.removeMessages(mMessage.what);
		}
	}

	@Override
	public void run() {
		// 走网络
		doNetwork(parameters);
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
