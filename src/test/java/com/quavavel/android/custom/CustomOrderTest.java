/*
 * Tests the requirements screen and the H5 order confirmation, built on the customiser helpers in
 * CustomiserTest. framed chooses a style, taps next and serves the frame save by drawing a frame;
 * requirements then builds NeedCustomActivity from the intent the customiser started and waits for
 * its options. Because the screen writes to ApplicationUtil.sp under blank keys, submit collects
 * the written values in order through a change listener instead of reading them back by key. The
 * confirm tests copy the stored order into UserSession under "menu_data" and look up the created
 * order on the shared test server by the number the screen stored.
 */
package com.quavavel.android.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gl.android.utils.UserSession;
import com.google.gson.JsonObject;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.H5ConfirmOrderActivity;
import com.quavavel.android.ui.activity.LoginH5Activity;
import com.quavavel.android.ui.activity.need.CiXiuInfo;
import com.quavavel.android.ui.activity.need.NeedCustomActivity;
import com.quavavel.android.ui.fragment.CustomizeFragmentActivity;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.web.MZJSBridge;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** Special requirements (NeedCustomActivity) and the H5 order confirmation (H5ConfirmOrderActivity). */
@RunWith(RobolectricTestRunner.class)
public class CustomOrderTest {
    /**
     * The shared test server, kept so a test can look up the order created on confirm by its
     * number.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = TestHost.server();
    }

    /** The customiser with the first style chosen and its frame saved, then "next": it starts the requirements screen. */
    private static CustomizeFragmentActivity framed() {
        // The style has to be chosen before "next", or the tap only shows a toast and starts
        // nothing.
        CustomizeFragmentActivity host = CustomiserTest.open(CustomizeFragmentActivity.class);
        CustomiserTest.chooseStyle(host, 0);
        host.findViewById(R.id.tv_title_next).performClick();
        // "next" asks for a screenshot; drawing a frame here serves that request, as the GL thread
        // would.
        CustomiserTest.drawFrame(host, 40, 60);
        return host;
    }

    /** The requirements screen, its options loaded. */
    private static NeedCustomActivity requirements() {
        CustomizeFragmentActivity host = framed();
        // Takes the intent that "next" started. getNextStartedActivity consumes it, so each framed
        // host can feed only one requirements screen.
        NeedCustomActivity need = Robolectric.buildActivity(NeedCustomActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        GridView places = (GridView) need.findViewById(R.id.loc_gridView);
        // The options load asynchronously; two places in the place grid mark them as loaded.
        assertTrue(TestHost.waitFor(() -> places.getChildCount() == 2));
        return need;
    }

    /**
     * Taps the img view inside the grid's item-th child view. That only works for items that have
     * been laid out as children.
     */
    private static void pick(Activity activity, int grid, int item) {
        ((GridView) activity.findViewById(grid)).getChildAt(item).findViewById(R.id.img).performClick();
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals label exactly. It returns
     * the first match in child order, or null when none exists; that null would fail with a
     * NullPointerException at the performClick in submit.
     */
    private static Button button(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        // The loop condition also checks the view type, so a leaf view ends the search there.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Submits the requirements; returns what was stored, in order (the keys are hidden: all blank). */
    private static List<String> submit(NeedCustomActivity need) {
        List<String> stored = new ArrayList<>();
        // Records each written value at the moment it changes, keeping the order the screen wrote
        // them in.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> stored.add(prefs.getString(key, null));
        SharedPreferences prefs = ApplicationUtil.sp;
        // The listener is registered only around the click, so it sees only the writes made while
        // the click is handled.
        prefs.registerOnSharedPreferenceChangeListener(listener);
        button(need.getWindow().getDecorView(), "提交").performClick();
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
        return stored;
    }

    @Test
    public void requirementsLoadTheEmbroideryOptionsCheckTheTextAndStoreTheOrder() throws Exception {
        NeedCustomActivity need = requirements();
        // The label joins the member price 289.00 and the regular price 329.00.
        assertEquals("289.00329.00", ((TextView) need.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(2, ((GridView) need.findViewById(R.id.color_gridView)).getChildCount());
        assertEquals(2, ((GridView) need.findViewById(R.id.font_gridView)).getChildCount());
        need.findViewById(R.id.menu_tuan).performClick();
        View patterns = need.findViewById(R.id.layout_multselect_gridview2);
        // Opening the pattern panel hides the first panel.
        assertEquals(View.GONE, need.findViewById(R.id.layout_multselect_gridview1).getVisibility());
        // The pattern grid also fills asynchronously, here with a single item.
        assertTrue(TestHost.waitFor(() -> ((GridView) patterns.findViewById(R.id.img_gridView)).getChildCount() == 1));
        need.findViewById(R.id.menu_shougong).performClick();
        View drawn = need.findViewById(R.id.layout_multselect_gridview3);
        assertTrue(TestHost.waitFor(() -> ((GridView) drawn.findViewById(R.id.manual_gridView)).getChildCount() == 1));
        // Returns to the text panel before the text is typed in.
        need.findViewById(R.id.menu_text).performClick();

        // a text needs its place, colour and font
        ((EditText) need.findViewById(R.id.cixiu_content)).setText("ZS");
        pick(need, R.id.loc_gridView, 0);
        pick(need, R.id.color_gridView, 1);
        // Only the toast count is compared, so toasts shown earlier do not matter.
        int toasts = ShadowToast.shownToastCount();
        // With the font missing, the screen shows exactly one toast, writes nothing and starts
        // nothing.
        assertEquals(0, submit(need).size());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(need).getNextStartedActivity());

        pick(need, R.id.font_gridView, 0);
        List<String> stored = submit(need);
        ShadowActivity.IntentForResult next = shadowOf(need).getNextStartedActivityForResult();
        assertEquals(H5ConfirmOrderActivity.class.getName(), next.intent.getComponent().getClassName());
        // The confirm screen is started for a result with request code 100.
        assertEquals(100, next.requestCode);
        assertEquals(3, stored.size());
        // The summary joins colour, font, place and text: colour item 1, font item 0 and place
        // item 0 give 蓝色, 楷体 and 左胸, followed by ZS.
        assertEquals("蓝色楷体左胸ZS", stored.get(0));
        JSONObject order = new JSONObject(stored.get(1));
        assertEquals("1", order.getString("style_id"));
        assertEquals("329.00", order.getString("goods_money"));
        assertEquals("289.00", order.getString("vip_goods_price"));
        JSONObject personal = order.getJSONObject("personal_data");
        // The same picks as ids: colour item 1 is id 2, and font item 0 and place item 0 are id 1.
        assertEquals("2", personal.getString("made_color_id"));
        assertEquals("1", personal.getString("made_typeface_id"));
        assertEquals("1", personal.getString("made_pattern_position_id"));
        assertEquals("ZS", personal.getString("made_remark"));
        // One entry for each of the customiser's ten menu rows. Entry 1 carries the default fabric
        // 10112 that the first style loads with.
        assertEquals(10, order.getJSONArray("menu_data").length());
        assertEquals("10112", order.getJSONArray("menu_data").getJSONObject(1).getString("child_menu_id"));
        // The third value is a longer text description that includes the fabric line.
        assertTrue(stored.get(2), stored.get(2).contains("\n\n\t面料:蓝色纯棉"));
        // the last one stays under the blank key, which AppUtil.isLogin also reads as the token
        assertEquals(stored.get(2), UserSession.getString("", ""));

        // clearing the hand-drawn text unselects its drawing as well
        EditText drawnText = (EditText) drawn.findViewById(R.id.cixiu_content);
        // Typing text and then tapping the drawing selects it; clearing the text must drop that
        // selection again.
        drawnText.setText("签");
        GridView manual = (GridView) drawn.findViewById(R.id.manual_gridView);
        manual.getChildAt(0).findViewById(R.id.img).performClick();
        drawnText.setText("");
        assertEquals(0, ((CiXiuInfo) manual.getAdapter().getItem(0)).getIsSelected());
    }

    @Test
    public void submittingBeforeTheOptionsAnswerDoesNothing() {
        // The customiser is opened before the host is redirected, so only the requirements
        // screen's own request goes to the dead address.
        CustomizeFragmentActivity host = framed();
        String api = System.getProperty("api.host");
        // Port 1 refuses connections. The old value is restored in finally so later tests reach
        // the server again.
        System.setProperty("api.host", "http://localhost:1"); // the options request fails
        try {
            NeedCustomActivity need = Robolectric.buildActivity(NeedCustomActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            // With no options loaded, tapping submit neither writes nor starts anything.
            assertEquals(0, submit(need).size());
            assertNull(shadowOf(need).getNextStartedActivity());
        } finally {
            System.setProperty("api.host", api);
        }
    }

    @Test
    public void confirmSubmitsTheOrderUploadsTheFrameAndShowsTheConfirmPage() throws Exception {
        NeedCustomActivity need = requirements();
        List<String> stored = submit(need);
        Intent next = shadowOf(need).getNextStartedActivity();
        // NeedCustomActivity stores the order under a hidden (blank) key; H5ConfirmOrderActivity reads "menu_data"
        UserSession.putString("menu_data", "", stored.get(1));
        ApplicationUtil.editor.putBoolean("isLogin", true).commit(); // as LoginActivity leaves it
        // Stores uid "1" through the bridge's own putString, which the server order below is
        // expected to carry.
        new MZJSBridge(need).putString("uid", "1"); // as the login page stores it

        H5ConfirmOrderActivity confirm = Robolectric.buildActivity(H5ConfirmOrderActivity.class, next).setup().get();
        assertEquals("定制详情", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        // The confirm screen formats the two prices from the order JSON on two lines.
        assertEquals("会员价:289.00\n非会员价:329.00", ((TextView) confirm.findViewById(R.id.tv_price)).getText().toString());
        // The image view shows a picture, here the frame drawn by framed.
        assertNotNull(((ImageView) confirm.findViewById(R.id.imageView1)).getDrawable());

        confirm.findViewById(R.id.btn_confirm).performClick();
        View container = confirm.findViewById(R.id.container);
        // The order request runs off the main thread, and the web container only becomes visible
        // once it has succeeded.
        assertTrue(TestHost.waitFor(() -> container.getVisibility() == View.VISIBLE));
        // The screen stores the new order's number in UserSession, and the server lookup uses that
        // number.
        String number = UserSession.getString("order_number", "");
        JsonObject order = server.order(number);
        assertEquals("1", order.get("uid").getAsString());
        assertEquals("329.00", order.get("money").getAsString());
        // A non-empty pic shows that the frame was uploaded with the order.
        assertTrue(order.get("pic").getAsString().length() > 0);

        WebView web = (WebView) container.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/shirt/confirmOrder.html", shadowOf(web).getLastLoadedUrl());
        // The bridge the page calls is the one registered under "jsCall".
        MZJSBridge page = (MZJSBridge) shadowOf(web).getJavascriptInterface("jsCall");
        // The method is called by name through reflection, as the page's script does.
        Method getorderID = page.getClass().getMethod("getorderIDfunction"); // as the page calls it
        getorderID.setAccessible(true);
        assertEquals(number, getorderID.invoke(page));
        // The bridge loads its answer after a delay, so the looper has to run 500 ms before the
        // page sees it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The bridge hands the order number back to the page by loading a javascript: URL that
        // calls GetorderID.
        assertEquals("javascript:GetorderID(\"" + number + "\")", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = confirm.getAssets().open("shirt/confirmOrder.html")) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Checks that the HTML asset defines the function the bridge calls and calls the
            // bridge method by the same names, so both sides match.
            assertTrue(html.contains("function GetorderID(") && html.contains("jsCall.getorderIDfunction()"));
        }

        confirm.onBackPressed(); // back first hides the page
        // While the page is shown, back only hides it and the activity stays open.
        assertEquals(View.GONE, container.getVisibility());
        page.closePage();
        // The page's own close call is what finishes the activity.
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void confirmAsksForLoginFirstAndShowsARefusedOrder() throws Exception {
        // Opens the customiser only so that the model data is loaded before the confirm screen is
        // built; the confirm screen is started without an intent.
        CustomiserTest.open(CustomizeFragmentActivity.class);
        H5ConfirmOrderActivity confirm = Robolectric.buildActivity(H5ConfirmOrderActivity.class).setup().get();
        confirm.findViewById(R.id.btn_confirm).performClick();
        // Without the isLogin flag, confirm sends the user to the H5 login page.
        assertEquals(LoginH5Activity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        // logged in, but no uid stored: the server makes no order
        ApplicationUtil.editor.putBoolean("isLogin", true).commit();
        // A minimal order with one menu entry, enough for the request to be sent.
        UserSession.putString("menu_data", "", "{\"style_id\":\"1\",\"menu_data\":[{\"menu_id\":\"101\",\"child_menu_id\":\"10111\"}]}");
        confirm.findViewById(R.id.btn_confirm).performClick();
        // String.valueOf turns a missing toast into "null", so the poll keeps waiting instead of
        // throwing.
        assertTrue(TestHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交失败")));
        // A refused order stores no number and leaves the web page hidden.
        assertEquals("", UserSession.getString("order_number", ""));
        assertEquals(View.GONE, confirm.findViewById(R.id.container).getVisibility());
    }
}
