package com.gl.android.utils;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtils {

	/**
	 * The WebViewClient of the page. By default every link loads in the same WebView.
	 */
	public static class UrlListener extends WebViewClient {
	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void setClients(WebView webView, WebChromeClient chromeClient, UrlListener urlListener) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(urlListener);
	}

}
