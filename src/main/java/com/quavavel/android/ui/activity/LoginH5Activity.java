/*
 * Runs the login page as local HTML inside a WebViewFragment and closes the activity when the page
 * reports back. onCreate loads the bundled login.html into the container with the title bar hidden
 * and attaches MZJSLoginBridge as the script bridge. The bridge keeps the base behaviour of
 * putString and closePage and then finishes this activity, so any value the page stores also ends
 * the screen.
 */
package com.quavavel.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.webkit.JavascriptInterface;

import com.gl.android.web.WebViewFragment;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.web.MZJSBridge;

public class LoginH5Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		WebViewFragment fragment = new WebViewFragment(
				"file:///android_asset/shirt/login.html",
				new MZJSLoginBridge(this));
		fragment.hideTitleBar();
		// replace, not add: a fragment restored on recreation has lost its URL and bridge.
		transaction.replace(R.id.container, fragment);
		transaction.show(fragment);
		transaction.commit();
	}

	private class MZJSLoginBridge extends MZJSBridge {

		public MZJSLoginBridge(Activity activity) {
			super(activity);
		}

		@Override
		@JavascriptInterface
		public void putString(String key, String value) {
			// super runs first, so the value is handled before the activity finishes.
			super.putString(key, value);
			LoginH5Activity.this.finish();
		}

		@Override
		@JavascriptInterface
		public void closePage() {
			super.closePage();
			LoginH5Activity.this.finish();
		}
	}
}
