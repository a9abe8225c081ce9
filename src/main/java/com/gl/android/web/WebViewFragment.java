/*
 * Shows a web page in a WebView under a title bar with a progress bar and a back button.
 * onCreateView inflates the layout, wires a chrome client that drives the progress bar and a URL
 * listener that reveals the back button on navigation, applies the hide flags, then loads the URL
 * and registers the bridge. hideTitleBar and isHideBack only take effect when called before
 * onCreateView, since the flags are read there. back walks the WebView history and, when
 * isCanFinish is set, passes an empty history on to the activity.
 */
package com.gl.android.web;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gl.android.utils.WebViewUtils;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseFragment;

public class WebViewFragment extends BaseFragment {
	WebView mWebView;
	private View rootView;
	/**
	 * Used only when a constructor does not supply a URL.
	 */
	private String mUrl = "file:///android_asset/shirt/center.html";
	protected ProgressBar progress;
	private boolean isHideTitleBar;
	private boolean isHideBack;
	private boolean isCanFinish;
	private JavaScriptBridge mJavaScriptBridge;

	/**
	 * This constructor leaves the bridge null, so no JavaScript interface is registered.
	 */
	public WebViewFragment() {
		super();
	}

	public WebViewFragment(String webUrl, JavaScriptBridge javaScriptBridge) {
		super();
		this.mUrl = webUrl;
		this.mJavaScriptBridge = javaScriptBridge;
	}

	public WebViewFragment(String webUrl, JavaScriptBridge javaScriptBridge, boolean isCanFinish) {
		this(webUrl, javaScriptBridge);
		this.isCanFinish = isCanFinish;
	}


	@Override
	public void onResume() {
		super.onResume();
		// mWebView is assigned in onCreateView, which runs before onResume.
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
		mWebView = (WebView) rootView.findViewById(R.id.webView1);
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		WebViewUtils.setClients(mWebView, new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; a later page starting at, for example, 10 makes it
				// visible again before its progress is set.
				if (newProgress == 100) {
					progress.setVisibility(View.GONE);
				} else {
					if (progress.getVisibility() == View.GONE) {
						progress.setVisibility(View.VISIBLE);
					}
					progress.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		}, new WebViewUtils.UrlListener(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Keeps the UrlListener default decision and only adds showing the back button,
				// since any navigation creates history to go back through.
				final boolean result=super.shouldOverrideUrlLoading(view, url);
				setBackVisable(true);
				return result;
			}
		});
		rootView.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// The flags are read only here, so setting them after the view exists changes nothing.
		if (isHideTitleBar) {
			rootView.findViewById(R.id.include1).setVisibility(View.GONE);
		}
		if (isHideBack) {
			setBackVisable(false);
		}

		initWebView();
	return rootView;}

	private void initWebView() {
		mWebView.loadUrl(mUrl);
		System.out.println("onCreateView.loadUrl:" + mUrl);
		if (mJavaScriptBridge != null) {
			// The bridge gets the WebView so it can call into the page, and the page reaches it
			// under getName().
			mJavaScriptBridge.setWebView(mWebView);
			mWebView.addJavascriptInterface(mJavaScriptBridge, mJavaScriptBridge.getName());
		}
	}

	public void showTip(String name) {
		Toast.makeText(getActivity(), name, Toast.LENGTH_LONG).show();
	}

	public boolean back() {
		// goBack does not finish at once, so the delayed check reads canGoBack after the
		// navigation has had time to act.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			// hide the back button once the history is exhausted
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!mWebView.canGoBack()) {
						setBackVisable(false);
					}
				}
			}, 500);
			// True means the WebView handled the back step, and false means the page had no
			// history left.
			return true;
		} else {
			if (isCanFinish) {
				getActivity().onBackPressed();
			}
			return false;
		}
	}

	public void hideTitleBar() {
		isHideTitleBar = true;
	}

	/**
	 * Despite the parameter name, true hides the back button.
	 */
	public void isHideBack(boolean isshow) {
		isHideBack = isshow;
	}

	/**
	 * Loads mUrl again from the start rather than reloading the current page, and registers the
	 * bridge again.
	 */
	public void refresh() {
		initWebView();
	}

	private void setBackVisable(boolean isshow) {
		// Needs rootView, so it only works after onCreateView.
		rootView.findViewById(R.id.include1).findViewById(R.id.iv_left).setVisibility(isshow ? View.VISIBLE : View.GONE);
	}

}
