/*
 * Drives Home's bottom-bar web tabs under Robolectric and calls the bridge object registered as
 * "jsCall" directly, as a page script would. Each test then checks what the call left behind:
 * loaded URLs, user-session values, toasts, started activities, share requests, or the javascript:
 * callback that the page receives. select taps a tab, runs the main looper and returns the visible
 * tab's WebView. js reads the bridge from that WebView's shadow, and pageGot waits for a callback
 * URL. The API server is made once for the class, each test gets its own Home, and the two pay
 * stubs are set back to unpaid after every test.
 */
package com.quavavel.android.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.MarkerOptions;
import com.gl.android.map.MapFragment;
import com.gl.android.utils.UserSession;
import com.gl.android.web.WebViewFragment;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.base.BaseFragmentActivity;
import com.quavavel.android.bean.EventPayWXRsp;
import com.quavavel.android.cart.PayTest;
import com.quavavel.android.ui.activity.HomeActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.alipay.sdk.app.PayTask;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ApiServer;

/** Home's web tabs and the jsCall bridge they share, called as the pages call it. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    /**
     * Shared by every test in the class and set once in server(); tests mark order numbers as paid
     * on it before they pay.
     */
    private static ApiServer server;
    /**
     * A fresh Home for each test, built in openHome.
     */
    private HomeActivity home;

    @BeforeClass
    public static void server() {
        server = TestHost.server();
    }

    @Before
    public void openHome() {
        home = TestHost.home().get();
    }

    @After
    public void unpaid() {
        // PayTask keeps its answer in a static field, so a test that sets it paid would make the
        // unpaid tests after it succeed; WXAPIFactory is set back the same way.
        PayTask.setPaid(false);
        WXAPIFactory.setPaid(false);
    }

    /** Taps the bottom-bar tab and returns the WebView of the web tab now shown. */
    private WebView select(int tab) {
        ((LinearLayout) home.findViewById(R.id.bottomBar)).getChildAt(tab).performClick();
        // Lets the fragment change posted by the click run first; otherwise the previously shown
        // tab could still be the visible fragment found below.
        shadowOf(Looper.getMainLooper()).idle();
        // The first visible WebViewFragment is taken as the shown tab, and webView1 inside its
        // view is the page.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebViewFragment && f.isVisible()) {
                return (WebView) f.getView().findViewById(R.id.webView1);
            }
        }
        throw new AssertionError("no web tab shown");
    }

    private static MZJSBridge js(WebView page) {
        // The object the tab registered under the name the pages use; the cast fails the test if
        // anything else is registered there.
        return (MZJSBridge) shadowOf(page).getJavascriptInterface("jsCall");
    }

    private static boolean pageGot(WebView page, String call) {
        // Counts an answer only while it is the last URL loaded, so any later load hides it; that
        // is why unpaidBillingAnswersPayFail loads index.html between attempts, so each payFail()
        // it sees is a new one.
        return TestHost.waitFor(() -> ("javascript:" + call).equals(shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void webTabsLoadTheirPagesWithOneBridgeAndReloadWhenSelected() throws Exception {
        WebView shop = select(1);
        // Children 1, 3 and 4 of the bottom bar are the web tabs, each with its own page under
        // shirt/.
        assertEquals("file:///android_asset/shirt/index.html", shadowOf(shop).getLastLoadedUrl());
        WebView wish = select(3);
        assertEquals("file:///android_asset/shirt/collect.html", shadowOf(wish).getLastLoadedUrl());
        WebView center = select(4);
        assertEquals("file:///android_asset/shirt/center.html", shadowOf(center).getLastLoadedUrl());
        // The three tabs share one bridge instance, which is why goIndex called from the wish tab
        // acts on the shop tab below.
        assertSame(js(shop), js(wish));
        assertSame(js(shop), js(center));
        for (String page : new String[] {"index", "collect", "center"}) {
            // Reads the bundled pages themselves: each must call jsCall and define the three
            // callbacks that the tests wait for as javascript: URLs.
            String html = new String(home.getAssets().open("shirt/" + page + ".html").readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("jsCall.") && html.contains("function payFail()")
                    && html.contains("function paySuccessful()") && html.contains("function shareSuccess()"));
        }
        // the shop tab followed a link; selecting it again loads its own page
        shop.loadUrl("file:///android_asset/shirt/collect.html");
        // The shop WebView last loaded collect.html, so index.html as the last URL proves that
        // selecting the tab reloads its home page.
        select(1);
        assertEquals("file:///android_asset/shirt/index.html", shadowOf(shop).getLastLoadedUrl());
    }

    @Test
    public void pageStorageKeepsValuesInTheUserSessionAndShowDialogToastsThem() {
        MZJSBridge js = js(select(1));
        // putString writes through to UserSession, and getString reads a value stored there
        // directly, so the page and native code see one store.
        js.putString("cart", "商务衬衫");
        assertEquals("商务衬衫", UserSession.getString("cart", ""));
        UserSession.putValue("mianliaoid", "", "10112");
        assertEquals("10112", js.getString("mianliaoid"));
        js.removeData("cart");
        // After removeData the value reads back as the empty string.
        assertEquals("", js.getString("cart"));
        js.showDialog("亲你还没有添加哦，赶紧去选购吧");
        // The toast is the message with the "提示:" prefix put in front of it.
        assertEquals("提示:亲你还没有添加哦，赶紧去选购吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yuyueOpensTheMapScreenWithTheOrderNumber() {
        // The order number goes in as a long and reaches MapFragment as the decimal string
        // "1612000001" under orderNumber.
        js(select(4)).yuyue(1612000001L);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), next.getComponent().getClassName());
        // Builds the started screen from the recorded intent, so the fragment and its arguments
        // come from that intent alone.
        BaseFragmentActivity map = Robolectric.buildActivity(BaseFragmentActivity.class, next).setup().get();
        Fragment f = map.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer);
        assertTrue(f instanceof MapFragment);
        assertEquals("1612000001", f.getArguments().getString("orderNumber"));
    }

    @Test
    public void shopMapOpensTheMapWithAMarkerAtTheShop() throws Exception {
        // the page's control hands on the shop's name and point from its own content
        String html = new String(home.getAssets().open("shirt/index.html").readAllBytes(), StandardCharsets.UTF_8);
        // Group 1 is the latitude, group 2 the longitude and group 3 the shop's name; the lazy
        // groups stop at the first closing quote or "<".
        Matcher shop = Pattern.compile("<span id=\"shop\" data-lat=\"(.*?)\" data-lng=\"(.*?)\">(.*?)<").matcher(html);
        assertTrue(shop.find() && html.contains("jsCall.shopMap(s.textContent, s.dataset.lat, s.dataset.lng)"));
        // Arguments go in the order the page script uses: name, then latitude, then longitude.
        js(select(1)).shopMap(shop.group(3), shop.group(1), shop.group(2));
        Intent next = shadowOf(home).getNextStartedActivity();
        BaseFragmentActivity map = Robolectric.buildActivity(BaseFragmentActivity.class, next).setup().get();
        Fragment f = map.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer);
        // The first marker in the map stub's public list; in that stub, position.a is latitude and
        // position.b is longitude.
        MarkerOptions marker = ((MapView) f.getView().findViewById(R.id.map)).getMap().markers.get(0);
        // A delta of 0 needs exact values, so the span in index.html must carry 39.9 and 116.4.
        assertEquals(39.9, marker.position.a, 0);
        assertEquals(116.4, marker.position.b, 0);
    }

    @Test
    public void goIndexTakesTheShopTabBackToItsFirstPage() {
        WebView shop = select(1);
        shadowOf(shop).pushEntryToHistory("file:///android_asset/shirt/index.html");
        shadowOf(shop).pushEntryToHistory("file:///android_asset/shirt/collect.html");
        // Called through the wish tab's bridge, yet it clears the shop tab's history and leaves
        // index.html as its URL.
        js(select(3)).goIndex();
        assertFalse(shop.canGoBack());
        assertEquals("file:///android_asset/shirt/index.html", shop.getOriginalUrl());
    }

    @Test
    public void shareProductHandsTheContentToTheShareBoardAndShareCardAnswersShareSuccess() {
        // Replaces the Home from openHome; the assertSame below shows the share board is bound to
        // this newer screen.
        home = TestHost.home().get(); // a second Home: the share goes out from the screen that asks
        WebView shop = select(1);
        js(shop).shareProduct("file:///android_asset/shirt/index.html", "file:///android_asset/shirt/shirt.png", "商务衬衫");
        // Polled rather than read once, until a share with this target URL has been recorded.
        assertTrue(TestHost.waitFor(() -> ShareAction.last != null
                && "file:///android_asset/shirt/index.html".equals(ShareAction.last.targetUrl)));
        assertEquals("商务衬衫", ShareAction.last.title);
        assertSame(home, ShareAction.last.activity);
        assertEquals("file:///android_asset/shirt/shirt.png", ShareAction.last.media.url);
        js(shop).shareCard("file:///android_asset/shirt/index.html");
        // shareCard answers by loading javascript:shareSuccess() into the page.
        assertTrue(pageGot(shop, "shareSuccess()"));
    }

    @Test
    public void paidCardOrderMakesAMemberAndAnswersPaySuccessful() {
        WebView center = select(4);
        // Every payment test first puts uid "1" into the session through the bridge.
        js(center).putString("uid", "1");
        server.markPaid("1612000001");
        PayTask.setPaid(true);
        // Here the payment succeeds only because both the server and PayTask say paid; the "card"
        // type also brings the member toast.
        js(center).goPayPage("1612000001", "199.00", "card", "0");
        assertTrue(pageGot(center, "paySuccessful()"));
        assertTrue(ShadowToast.showedToast("恭喜您已经成为会员"));
    }

    @Test
    public void aSecondPaymentStartedBeforeTheFirstAnswersChecksTheFirstOrder() {
        WebView center = select(4);
        js(center).putString("uid", "1");
        server.markPaid("1612000001");
        PayTask.setPaid(true);
        js(center).goPayPage("1612000001", "199.00", "card", "0");
        // Started before the first answer; 1612009998 is never marked paid, so the member toast
        // can only come from checking 1612000001.
        js(center).goPayPage("1612009998", "299.00", "shirt", "0");
        assertTrue(TestHost.waitFor(() -> ShadowToast.showedToast("恭喜您已经成为会员")));
    }

    @Test
    public void paidWeChatRechargeAnswersPaySuccessfulThroughTheReceiverAndTheBus() {
        WebView center = select(4);
        js(center).putString("uid", "1");
        server.markPaid("1612000002");
        WXAPIFactory.setPaid(true);
        // In these tests, a last argument of "1" pays through WeChat (WXAPIFactory) and "0"
        // through billing (PayTask).
        js(center).goPayPage("1612000002", "19.99", "chongzhi", "1");
        // WeChat starts the app's receiver with its result
        PayTest.weChatAnswers(home);
        assertTrue(pageGot(center, "paySuccessful()"));
        // Waits until the EventPayWXRsp subscriber taken for this payment is gone from the default
        // bus.
        assertTrue(TestHost.waitFor(() -> !EventBus.getDefault().hasSubscriberForEvent(EventPayWXRsp.class)));
    }

    @Test
    public void unpaidBillingAnswersPayFail() {
        WebView shop = select(1);
        js(shop).putString("uid", "1");
        // PayTask is unpaid here, as reset after each test, so billing answers payFail().
        js(shop).goPayPage("1612000001", "199.00", "card", "0");
        assertTrue(pageGot(shop, "payFail()"));
        // Loads the page again so that the next pageGot cannot match the answer already given.
        shop.loadUrl("file:///android_asset/shirt/index.html");
        // WeChat: no prepay id for an unpaid order
        js(shop).goPayPage("1612009999", "299.00", "shirt", "1");
        assertTrue(pageGot(shop, "payFail()"));
        shop.loadUrl("file:///android_asset/shirt/index.html");
        // WeChat: the pay request itself answers unpaid, through the receiver
        server.markPaid("1612000002");
        // The server holds this order as paid, but WXAPIFactory is unpaid, so the failure comes
        // from WeChat's own answer.
        js(shop).goPayPage("1612000002", "19.99", "chongzhi", "1");
        PayTest.weChatAnswers(home);
        assertTrue(pageGot(shop, "payFail()"));
        // The bus subscriber is gone after a failed WeChat answer as well.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(EventPayWXRsp.class));
    }

    @Test
    public void paidBillingWithAnOrderTheServerDoesNotHoldAsPaidAnswersPayFail() {
        WebView shop = select(1);
        js(shop).putString("uid", "1");
        PayTask.setPaid(true);
        // PayTask says paid, but the server does not hold 1612009998 as paid, so a success needs
        // both to agree.
        js(shop).goPayPage("1612009998", "299.00", "shirt", "0");
        assertTrue(pageGot(shop, "payFail()"));
    }
}
