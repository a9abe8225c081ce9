package com.gl.android.web;

import android.webkit.WebView;

/**
 * Object exposed to the page's JavaScript through a WebView.
 */
public interface JavaScriptBridge {
        void setWebView(WebView webView);
        // name under which the bridge is registered as a JavaScript interface
        String getName();
}
