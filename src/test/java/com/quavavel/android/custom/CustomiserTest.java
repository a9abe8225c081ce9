/*
 * Exercises the 3D customiser under Robolectric, where the GL thread cannot render. started waits
 * for the downloads that the start triggers and copies the 3D assets; open builds a host activity,
 * waits for its styles and then for a round trip through the GL thread queue, so the style's
 * defaults have been applied. row, chooseStyle and circle drive the two-level menu and the circle
 * of choices, and touch builds multi-pointer events for the ClothView. Because no frame is ever
 * drawn here, drawFrame calls the renderer's callbacks directly with a proxy GL10. Every action
 * that saves a screenshot (the title, next, favourite and share) is followed by drawFrame or goes
 * through tapWithScreenshot. ModelLoader's selection, ClothView.saveRequested and
 * RendererProbe.pose are static, and CustomOrderTest builds on open, chooseStyle and drawFrame.
 */
package com.quavavel.android.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.gl2jni.ClothView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.android.gl2jni.ModelLoader;
import com.android.gl2jni.RendererProbe;
import com.gl.android.utils.UserSession;
import com.gl.android.web.WebViewActivity;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.HomeActivity;
import com.quavavel.android.ui.activity.LoginH5Activity;
import com.quavavel.android.ui.activity.ShoppingCartActivity;
import com.quavavel.android.ui.activity.need.NeedCustomActivity;
import com.quavavel.android.ui.fragment.CustomizeFragmentActivity;
import com.umeng.socialize.ShareAction;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.FileUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

/** The 3D customiser: NewCustomizeFragment on Home tab 0 and in CustomizeFragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class CustomiserTest {

    @BeforeClass
    public static void server() {
        // Starts the shared test server once for the class; the returned instance is not needed
        // here.
        TestHost.server();
    }

    /** What the splash leaves: the files code 105 lists are downloaded, the 3D assets copied. */
    static void started() {
        // Files still being written end in ".part" and are left out of the count, so the wait ends
        // only when every listed download is complete.
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "download/files");
        assertTrue(TestHost.waitFor(() -> ModelLoader.totalDownloads > 0 && dir.list() != null
                && dir.list((d, n) -> !n.endsWith(".part")).length == ModelLoader.totalDownloads));
        // Copies the "res" assets into the 3D directory, which the customiser reads its models
        // from.
        FileUtil.CopyAssets(app, "res", FileUtil.get3DFilePath());
    }

    static String downloaded(String name) {
        // Builds the path that ModelLoader.lastValues is expected to hold for a fabric applied
        // from a downloaded file.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/files/" + name).getPath();
    }

    /** Opens the customiser in the host and waits until its styles are loaded and the GL thread has applied them. */
    static <T extends FragmentActivity> T open(Class<T> host) {
        // The downloads have to be finished first, because the customiser loads its models from
        // those files.
        started();
        T activity = Robolectric.buildActivity(host).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.custom_listview_bujian);
        // The menu adapter being set and the progress view gone together mark the end of style
        // loading.
        assertTrue(TestHost.waitFor(() -> menu.getAdapter() != null
                && activity.findViewById(R.id.progress).getVisibility() == View.GONE));
        // Style defaults are applied on the GL thread, so this waits for that queue before
        // returning.
        glDone(activity);
        return activity;
    }

    static ClothView cloth(Activity activity) {
        // The ClothView is the only view the tests expect inside the GL layout, at index 0.
        return (ClothView) ((ViewGroup) activity.findViewById(R.id.customize_gl_layout)).getChildAt(0);
    }

    /** Runs once the GL thread has done every job queued before it (it never does if a job killed the thread). */
    static void glDone(Activity activity) {
        AtomicBoolean done = new AtomicBoolean();
        // queueEvent runs jobs in order, so this flag can only be set after every job queued
        // before it.
        cloth(activity).queueEvent(() -> done.set(true));
        // waitFor gives false on timeout, and the message names the GL thread when it has stopped.
        assertTrue("GL thread", TestHost.waitFor(done::get));
    }

    /** Taps the menu button, then row `row` of the first-level list. */
    static void row(Activity activity, int row) {
        activity.findViewById(R.id.btnmenu).performClick();
        ListView menu = (ListView) activity.findViewById(R.id.custom_listview_bujian);
        // The menu has to be laid out before getChildAt(row) returns a row view.
        shadowOf(Looper.getMainLooper()).idle();
        // Passes row as both position and id.
        menu.performItemClick(menu.getChildAt(row), row, row);
        // The 200 ms let any delayed UI updates from the row click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static ViewGroup circle(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.CirleListView);
    }

    static void chooseStyle(Activity activity, int index) {
        // Row 0 is the 版型 row, whose circle lists the styles.
        row(activity, 0);
        circle(activity).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The GL thread's part, which this host cannot run (Robolectric has no EGL: GLSurfaceView's thread dies
     * on EGLImpl's missing natives once it has a surface): the renderer gets its surface and draws a frame
     * whose pixels glReadPixels gives as the lower half red and the upper half blue.
     */
    public static void drawFrame(Activity activity, int width, int height) {
        // Dynamic proxy over GL10: every call does nothing and returns null, except glReadPixels,
        // which fills the caller's buffer.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> {
            if (m.getName().equals("glReadPixels")) {
                // glReadPixels takes x, y, width, height, format, type and the pixel buffer, so
                // width, height and the buffer are arguments 2, 3 and 6.
                int w = (Integer) a[2];
                int h = (Integer) a[3];
                IntBuffer out = (IntBuffer) a[6];
                for (int i = 0; i < w * h; i++) {
                    // i / w is the row. With w 40 and h 60, rows 0 to 29 get the first value and
                    // rows 30 to 59 the second.
                    out.put(i, i / w < h / 2 ? 0xff0000ff : 0xffff0000); // RGBA bytes read as little-endian ints
                }
            }
            return null;
        });
        ClothView.ClothRenderer renderer = cloth(activity).renderer;
        // Called in the order the GL thread would use: created, changed with the size, then one
        // frame.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, width, height);
        renderer.onDrawFrame(gl);
    }

    @Test
    public void loadShowsTheDownloadThenTheStylesPartsDefaultsAndTheFirstMenu() {
        started();
        // completedDownloads is reset so the home screen shows the progress as if the downloads
        // had just begun.
        ModelLoader.completedDownloads = 0; // a new process starts here (statics outlive the test's Application)
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The progress text is a two-decimal percentage; the text itself is the assertion message,
        // so a mismatch prints it.
        assertTrue(text(home, R.id.tv_progress), text(home, R.id.tv_progress).matches("正在下载:\\d+\\.\\d\\d%"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.progress).getVisibility());

        // Without this, the downloads would not complete and the styles would never load.
        ModelLoader.preloadAssets(RuntimeEnvironment.getApplication()); // the Application's downloads go on
        ListView menu = (ListView) home.findViewById(R.id.custom_listview_bujian);
        assertTrue(TestHost.waitFor(() -> menu.getAdapter() != null
                && home.findViewById(R.id.progress).getVisibility() == View.GONE));
        // After loading, the progress text is left at its loading-data text.
        assertEquals("加载数据中..", text(home, R.id.tv_progress));
        assertEquals(2, ModelLoader.getStyles().size());
        assertEquals("商务衬衫", ModelLoader.getSelectedStyle().title);
        assertEquals(10, menu.getAdapter().getCount());
        // code 109's default fabric of the first style, applied on the GL thread from its downloaded file
        assertEquals("10112", ModelLoader.getSelectedFour().id);
        glDone(home);
        // The fabric path is written on the GL thread, so it is only checked after glDone.
        assertEquals(downloaded("fabric_blue.png"), ModelLoader.lastValues.get("面料"));

        home.findViewById(R.id.btnmenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu button shows the part list layout.
        assertEquals(View.VISIBLE, home.findViewById(R.id.custom_layout_bujian).getVisibility());
        assertEquals("版型", ((TextView) menu.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("面料", ((TextView) menu.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aStyleThenItsPartsUpdateTheModelAndThePrice() {
        HomeActivity home = open(HomeActivity.class);
        row(home, 1);
        // Before a style has been chosen, part rows other than the style row only answer with a
        // toast.
        assertEquals("请先选择款式!", ShadowToast.getTextOfLatestToast());

        chooseStyle(home, 1);
        assertEquals("休闲衬衫", ModelLoader.getSelectedStyle().title);
        assertEquals("休闲衬衫", text(home, R.id.partName));
        glDone(home);
        // The second style brings its own default fabric.
        assertEquals(downloaded("fabric_gray.png"), ModelLoader.lastValues.get("面料")); // its default fabric

        // 面料: the second-level bar (纯棉, 免烫) and the circle of the first one's fabrics
        row(home, 1);
        assertEquals("选面料", text(home, R.id.tv_title));
        // The second-level bar is the first child of custom_listview1, with one entry each for 纯棉
        // and 免烫.
        ViewGroup bar = (ViewGroup) ((ViewGroup) home.findViewById(R.id.custom_listview1)).getChildAt(0);
        assertEquals(2, bar.getChildCount());
        // These prices are for 休闲衬衫 with its default gray fabric. Choosing the white 纯棉 fabric
        // lowers them to 229.00 and 259.00.
        assertEquals("会员价:319.00\n非会员价:359.00", text(home, R.id.custom_price_tv));
        circle(home).getChildAt(0).performClick();
        assertEquals("会员价:229.00\n非会员价:259.00", text(home, R.id.custom_price_tv));
        glDone(home);
        assertEquals(downloaded("fabric_white.png"), ModelLoader.lastValues.get("面料"));
        bar.getChildAt(1).performClick(); // 免烫: the circle now holds its one fabric
        assertEquals(1, circle(home).getChildCount());
        circle(home).getChildAt(0).performClick();
        // The 免烫 fabric brings back the gray fabric and its 319.00 and 359.00 prices.
        assertEquals("会员价:319.00\n非会员价:359.00", text(home, R.id.custom_price_tv));
        glDone(home);
        assertEquals(downloaded("fabric_gray.png"), ModelLoader.lastValues.get("面料"));

        // a part without a fourth level: its items go straight into the circle
        row(home, 2);
        assertEquals("选领子", text(home, R.id.tv_title));
        circle(home).getChildAt(0).performClick();
        assertEquals("标准领", text(home, R.id.partName));
        // The tapped circle index is kept on the part as selectChildIndex.
        assertEquals(0, ModelLoader.getSelectedStyle().parts.get(2).selectChildIndex);
        glDone(home);
        // a collar without a stitch file: the GL thread survives the update
        ModelLoader.getSelectedStyle().parts.get(2).operator.get(1).stitch = null;
        circle(home).getChildAt(1).performClick();
        // glDone only returns if the GL thread is still alive after applying the collar without a
        // stitch file.
        glDone(home);

        // a new style over an existing design asks first
        chooseStyle(home, 0);
        // The style does not change until the dialog is confirmed.
        assertEquals("休闲衬衫", ModelLoader.getSelectedStyle().title);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("亲,您确定要重新设计上次的作品吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the first style comes back with its blue default fabric.
        assertEquals("商务衬衫", ModelLoader.getSelectedStyle().title);
        glDone(home);
        assertEquals(downloaded("fabric_blue.png"), ModelLoader.lastValues.get("面料"));

        // a part that came without items opens an empty circle
        ModelLoader.getSelectedStyle().parts.get(3).operator = null;
        row(home, 3);
        assertEquals("选门襟", text(home, R.id.tv_title));
        assertEquals(0, circle(home).getChildCount());
    }

    private static MotionEvent touch(int action, float... xy) {
        // Pointer i takes coordinates 2i and 2i+1 and id i; with an odd count, integer division
        // drops the last value.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. Meta state, button state, device, edge flags,
        // source and flags are 0, and the precisions are 1.
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void gesturesMoveRotateAndZoomTheShirt() {
        CustomizeFragmentActivity host = open(CustomizeFragmentActivity.class);
        ClothView view = cloth(host);
        // downward drag: the shirt moves along y from the view's centre
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 101, 150));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 101, 150));
        // A 50-pixel drag down moves y by 50 / height * 7.5 from -12.5, while x stays 0 and z
        // stays -28.
        assertArrayEquals(new float[] {0, -12.5f - 50f / view.getHeight() * 7.5f, -28f},
                Arrays.copyOf(RendererProbe.pose(), 3), 0.001f);

        // sideways drag: a fixed step per move, in the drag's direction
        float turned = RendererProbe.pose()[3];
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 102));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 104));
        // The third move goes back left, so it counts against the first two.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 190, 104));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 190, 104));
        assertEquals(turned + 0.4f, RendererProbe.pose()[3], 0.001f);

        // pinch to 1.5 times: closer by 0.5 * 7
        float y = RendererProbe.pose()[1];
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second pointer goes down with its index 1 packed into the action, 100 px from the
        // first.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The gap grows from 100 to 150 px, a factor of 1.5, so z goes from -28 to -28 + 0.5 * 7 =
        // -24.5.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 250, 100));
        assertArrayEquals(new float[] {0, y, -24.5f}, Arrays.copyOf(RendererProbe.pose(), 3), 0.001f);
    }

    @Test
    public void fabricButtonOpensTheDetailPageWithTheSelectedFabric() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.custom_mianliao_button).performClick();
        // The button's action can finish after the click returns, so the test polls for the
        // started page.
        assertTrue(TestHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The page reads the selected fabric's id from UserSession, here the default 10112.
        assertEquals("10112", UserSession.get("mianliaoid", ""));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/shirt/mianliao.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("jsCall"));
        // The page's call into the loaded HTML comes after a delay, so the looper runs one second
        // before the last URL is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:GetClothInfo(10112)", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open("shirt/mianliao.html")) {
            // The asset must define the function the page calls, with the same name.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("function GetClothInfo("));
        }
    }

    @Test
    public void aFabricTheServerHasNoDetailForShowsAMessage() {
        HomeActivity home = open(HomeActivity.class);
        // Changes the selected fabric's id to 99999; the server gives no detail for that id, so
        // the button ends in a toast.
        ModelLoader.getSelectedFour().id = "99999"; // no longer on the server
        home.findViewById(R.id.custom_mianliao_button).performClick();
        assertTrue(TestHost.waitFor(() -> "未获取到面料详情".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void titleSavesTheFrameAndNextGoesOnOnlyWithAStyle() throws Exception {
        CustomizeFragmentActivity host = open(CustomizeFragmentActivity.class);
        File shot = new File(FileUtil.getShirtDir());
        // The old shot is deleted, so the file read below can only be the new one.
        shot.delete();
        host.findViewById(R.id.tv_title).performClick();
        // The title tap only flags the save; the file is written when the next frame is drawn.
        assertTrue(ClothView.saveRequested);
        drawFrame(host, 40, 60);
        // Drawing the frame writes the shot and clears the flag.
        assertFalse(ClothView.saveRequested);
        // 60 - 20 rows, turned upright with red and blue in place: blue on top, red below
        BufferedImage jpeg = ImageIO.read(shot);
        assertEquals(40, jpeg.getWidth());
        assertEquals(40, jpeg.getHeight());
        assertEquals(0xff, jpeg.getRGB(20, 2) & 0xff, 8);
        assertEquals(0, (jpeg.getRGB(20, 2) >> 16) & 0xff, 8);
        assertEquals(0xff, (jpeg.getRGB(20, 37) >> 16) & 0xff, 8);

        host.findViewById(R.id.tv_title_next).performClick();
        // Without a chosen style, "next" only shows this toast.
        assertEquals("快点去选择属于你的版型吧", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        chooseStyle(host, 0);
        host.findViewById(R.id.tv_title_next).performClick();
        // With a style, "next" both asks for the shot and starts the requirements screen.
        assertTrue(ClothView.saveRequested);
        assertEquals(NeedCustomActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        drawFrame(host, 40, 60);
        assertFalse(ClothView.saveRequested);
    }

    @Test
    public void menuPopupGoesToTheCartAsksForLoginFavouriteKeepsTheDesignAndShareOpensItsBoard() throws Exception {
        CustomizeFragmentActivity host = open(CustomizeFragmentActivity.class);
        host.findViewById(R.id.iv_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        for (int id : new int[] {R.id.tv_gohome, R.id.tv_shoppingcart, R.id.tv_fav, R.id.tv_share}) {
            // Each of the four popup entries shows a text label.
            assertFalse(((TextView) popup.getContentView().findViewById(id)).getText().toString().isEmpty());
        }
        popup.getContentView().findViewById(R.id.tv_shoppingcart).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Going to the cart also dismisses the popup.
        assertFalse(popup.isShowing());

        host.findViewById(R.id.iv_right).performClick();
        popup.getContentView().findViewById(R.id.tv_share).performClick();
        // While logged out, share opens the H5 login page.
        assertEquals(LoginH5Activity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        String uid = TestHost.login();
        // A horizontal drag turns the shirt, so the reset done by favourite can be seen.
        cloth(host).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)); // turned a little
        cloth(host).dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 100));
        assertTrue(RendererProbe.pose()[3] != 0f);
        tapWithScreenshot(host, popup, R.id.tv_fav);
        // Favouriting resets the rotation to 0 and takes the screenshot.
        assertEquals(0f, RendererProbe.pose()[3], 0f);
        assertFalse(ClothView.saveRequested);
        assertTrue(TestHost.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject design = TestHost.server().rows("designs").get(0).getAsJsonObject();
        assertEquals(uid, design.get("uid").getAsString());
        // The stored design carries the first style's defaults: tid 1001 and fabric 10112.
        assertEquals("1001", design.get("tid").getAsString()); // the first style's defaults
        assertEquals("10112", design.get("mid").getAsString());
        // setids holds one menu|child pair for each of 9 menu entries.
        List<String> setids = Arrays.asList(design.get("setids").getAsString().split(","));
        assertEquals(9, setids.size()); // 面料 and the other parts
        assertTrue(setids.containsAll(Arrays.asList("101|10112", "102|1021", "109|10911")));
        assertEquals(329f, design.get("price").getAsFloat(), 0f);
        try (InputStream img = new URL(design.get("img").getAsString()).openStream()) {
            // The uploaded image at the stored URL must match, byte for byte, the shot saved on
            // the device.
            assertArrayEquals(Files.readAllBytes(new File(FileUtil.getShirtDir()).toPath()), img.readAllBytes());
        }

        // share: the share board opens for the design just stored
        ShareAction.last = null;
        tapWithScreenshot(host, popup, R.id.tv_share);
        assertTrue(TestHost.waitFor(() -> ShareAction.last != null));
        JsonArray designs = TestHost.server().rows("designs");
        // Share stores a new design, so the newest row's sid gives the expected link.
        String sid = designs.get(designs.size() - 1).getAsJsonObject().get("sid").getAsString();
        assertEquals(AppUtil.getOneShareUrl(sid), ShareAction.last.targetUrl);

        host.findViewById(R.id.iv_right).performClick();
        popup.getContentView().findViewById(R.id.tv_gohome).performClick();
        // The go-home entry finishes the host activity.
        assertTrue(host.isFinishing());
    }

    /** Opens the menu popup and taps that entry while a GL thread serves the screenshot that the tap waits for. */
    static void tapWithScreenshot(Activity host, PopupWindow popup, int id) {
        host.findViewById(R.id.iv_right).performClick();
        // The tap on the main thread blocks until the screenshot is written, so this separate
        // thread watches for the save request and draws the frame.
        new Thread(() -> {
            // After 10 seconds the thread draws the frame even if the flag was never set.
            long end = System.currentTimeMillis() + 10000;
            while (!ClothView.saveRequested && System.currentTimeMillis() < end) {
                Thread.onSpinWait();
            }
            drawFrame(host, 40, 60);
        }).start();
        // The popup was opened above; the tap on its entry raises the save request that the thread
        // is waiting for.
        popup.getContentView().findViewById(id).performClick();
    }
}
