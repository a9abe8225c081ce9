/*
 * Opens the web screens that live outside Home from a plain caller activity and checks what their
 * bridge calls do. A helper builds the activity the caller started from the intent Robolectric
 * recorded, and it checks that intent's target class first. The tests then call the "jsCall"
 * bridge as a page would. One covers the H5 login, which ends its screen once a uid is stored or
 * the page is closed. Another covers the generic web screen and its back arrow, and a third shows
 * that showDialog on that screen's first load drops the empty-cart message.
 */
package com.quavavel.android.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.gl.android.web.WebViewActivity;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.LoginH5Activity;
import com.quavavel.android.utils.AppUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The web screens outside Home: the H5 login and the generic web screen. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @BeforeClass
    public static void server() {
        // Only the call matters here; the server it returns is not kept.
        TestHost.server();
    }

    /** Opens the screen that the caller started and returns the WebView of its page. */
    private static WebView open(Class<? extends FragmentActivity> screen, Activity caller, FragmentActivity[] out) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The activity goes back through out[0], because the return value carries the page's
        // WebView.
        out[0] = Robolectric.buildActivity(screen, next).setup().get();
        return (WebView) out[0].findViewById(R.id.webView1);
    }

    @Test
    public void loginPageStoresTheUserAndEndsTheScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentActivity[] login = new FragmentActivity[1];
        // Not logged in beforehand, so the login checked below comes from this page.
        assertFalse(AppUtil.isLogin());
        AppUtil.gotoLogin(caller);
        WebView page = open(LoginH5Activity.class, caller, login);
        assertEquals("file:///android_asset/shirt/login.html", shadowOf(page).getLastLoadedUrl());
        // The login screen hides the include1 view.
        assertEquals(View.GONE, login[0].findViewById(R.id.include1).getVisibility());
        MZJSBridge js = (MZJSBridge) shadowOf(page).getJavascriptInterface("jsCall");
        js.putString("", "1");
        js.putString("uid", "1");
        // Once the uid is stored, the screen is finishing, AppUtil reports a login and the bridge
        // reads "1" back.
        assertTrue(login[0].isFinishing());
        assertTrue(AppUtil.isLogin());
        assertEquals("1", js.getString("uid"));

        // closing the page ends the screen too
        AppUtil.gotoLogin(caller);
        // A second login screen started by the same caller; open puts it in login[0] in place of
        // the first.
        WebView second = open(LoginH5Activity.class, caller, login);
        ((MZJSBridge) shadowOf(second).getJavascriptInterface("jsCall")).closePage();
        assertTrue(login[0].isFinishing());
    }

    @Test
    public void webScreenShowsThePageWithTheBridgeAndItsBackArrowClosesIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentActivity[] screen = new FragmentActivity[1];
        // The URL passed in is exactly the page that the started screen loads.
        WebViewActivity.startWebViewActivity(caller, "file:///android_asset/shirt/center.html");
        WebView page = open(WebViewActivity.class, caller, screen);
        assertEquals("file:///android_asset/shirt/center.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("jsCall") instanceof MZJSBridge);
        // The iv_left arrow finishes the screen.
        screen[0].findViewById(R.id.iv_left).performClick();
        assertTrue(screen[0].isFinishing());
    }

    @Test
    public void showDialogSkipsTheEmptyCartMessageWhileTheBridgeIsOnItsFirstLoad() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.startWebViewActivity(caller, "file:///android_asset/shirt/index.html");
        MZJSBridge js = (MZJSBridge) shadowOf(open(WebViewActivity.class, caller, new FragmentActivity[1]))
                .getJavascriptInterface("jsCall");
        // On the bridge's first load, this message shows no toast, although Home's shop tab does
        // toast it; any other message is still toasted with the prefix.
        js.showDialog("亲你还没有添加哦，赶紧去选购吧");
        assertFalse(ShadowToast.showedToast("提示:亲你还没有添加哦，赶紧去选购吧"));
        js.showDialog("请输入用户ID");
        assertEquals("提示:请输入用户ID", ShadowToast.getTextOfLatestToast());
    }
}
