/*
 * Hosts a WebViewFragment that loads the URL passed in the "URL" extra, with an MZJSBridge exposed
 * to the page. startWebViewActivity builds the intent that carries that extra. On first creation
 * only, one second after the fragment is committed, the page's GetClothInfo function is called
 * with the session's "mianliaoid" value.
 */
package com.gl.android.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.gl.android.utils.UserSession;
import com.quavavel.android.R;
import com.quavavel.android.web.MZJSBridge;
import com.umeng.socialize.utils.g;

public class WebViewActivity extends FragmentActivity {
    public WebViewActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web_view);
        // A recreated activity gets its fragment back from the fragment manager, so adding it
        // again here would stack a second WebView.
        if(savedInstanceState == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            String url = this.getIntent().getStringExtra("URL");
            final MZJSBridge bridge = new MZJSBridge(this);
            // Passing true lets the fragment's back() hand control to this activity's
            // onBackPressed once the page history is empty.
            WebViewFragment mFragment = new WebViewFragment(url, bridge, true);
            transaction.add(R.id.container, mFragment);
            transaction.show(mFragment);
            transaction.commit();
            // give the page time to load before calling into its JavaScript
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The id is inserted without quotes, so the page receives it as a JavaScript
                    // literal rather than a string.
                    bridge.callJavaScript("GetClothInfo(" + UserSession.get("mianliaoid", "") + ")");
                    g.c("call js funtion ->" + "GetClothInfo(" + UserSession.get("mianliaoid", "") + ")");
                }
            }, 1000);
        }

    }

    /**
     * The extra key must match the "URL" key read in onCreate.
     */
    public static void startWebViewActivity(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
