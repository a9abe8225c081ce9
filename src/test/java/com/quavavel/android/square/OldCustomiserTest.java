package com.quavavel.android.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gl2jni.ClothView;
import com.android.gl2jni.RendererProbe;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.bean.MenuTwo;
import com.quavavel.android.custom.CustomiserTest;
import com.quavavel.android.ui.activity.GoodsDetailActivity;
import com.quavavel.android.ui.activity.LoginH5Activity;
import com.quavavel.android.ui.activity.MainActivity;
import com.quavavel.android.ui.activity.SetSizeActivity;
import com.quavavel.android.ui.activity.U3dActivity;
import com.quavavel.android.ui.fragment.CustomizeFragment;
import com.quavavel.android.ui.fragment.CustomizeFragmentActivity;
import com.quavavel.android.ui.fragment.HomePageFragment;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.view.HorizontalListView;
import com.umeng.socialize.ShareAction;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import it.sephiroth.android.library.widget.HListView;

/** The old customiser (CustomizeFragment, MainActivity page 2). */
@RunWith(RobolectricTestRunner.class)
public class OldCustomiserTest {

    @BeforeClass
    public static void server() {
        TestHost.server();
    }

    static CustomizeFragment open(MainActivity main) {
        main.findViewById(R.id.item_customize).performClick();
        CustomizeFragment f = OldHomeTest.fragment(null, main, CustomizeFragment.class);
        HListView options = (HListView) f.getView().findViewById(R.id.listview2);
        assertTrue(TestHost.waitFor(() -> options.getAdapter().getCount() == 2)); // the styles of part row 0
        return f;
    }

    static String path(CustomizeFragment f, String field) throws Exception {
        Field p = ClothView.class.getDeclaredField(field);
        p.setAccessible(true);
        return (String) p.get(((ViewGroup) f.getView().findViewById(R.id.customize_gl_layout)).getChildAt(0));
    }

    /** Picks option `option` of part row `part` and waits for its file. */
    static void pick(CustomizeFragment f, int part, int option, String file) {
        HorizontalListView parts = (HorizontalListView) f.getView().findViewById(R.id.listview);
        HListView options = (HListView) f.getView().findViewById(R.id.listview2);
        parts.performItemClick(null, part, part);
        String name = new File(file).getName();
        assertTrue(TestHost.waitFor(() -> options.getAdapter().getCount() > option
                && String.valueOf(((MenuTwo) options.getAdapter().getItem(option)).getPath()).endsWith(name)));
        options.performItemClick(null, option, option);
        assertTrue(TestHost.waitFor(() -> new File(file).exists()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a bottom item while the GL thread's part (this host has none) serves the screenshot it waits for. */
    static void tapWithScreenshot(MainActivity main, int id) throws Exception {
        Thread gl = new Thread(() -> {
            while (!ClothView.saveRequested) {
                SystemClock.sleep(10);
            }
            CustomiserTest.drawFrame(main, 40, 60);
        });
        gl.start();
        main.findViewById(id).performClick();
        gl.join();
    }

    @Test
    public void partsAreDownloadedAppliedAndReset() throws Exception {
        CustomizeFragment f = open(OldHomeTest.main());
        assertEquals(5, ((HorizontalListView) f.getView().findViewById(R.id.listview)).getAdapter().getCount());
        String img = ClothView.getImageFilePath();
        pick(f, 1, 0, img + "fabric_white.png"); // 面料: every part takes the fabric
        assertEquals(img + "fabric_white.png", path(f, "fleftTexturePath"));
        assertEquals(img + "fabric_white.png", path(f, "collarupTexturePath"));
        assertEquals(img + "fabric_white.png", path(f, "btopTexturePath"));
        pick(f, 2, 0, ClothView.getMDLFilePath() + "collar_std_up.mdl"); // 领子样式: a model
        assertEquals(ClothView.getMDLFilePath() + "collar_std_up.mdl", path(f, "collarupPath"));

        f.getView().findViewById(R.id.customize_reset_button).performClick();
        assertEquals(img + "cloth_2.png", path(f, "collarupTexturePath"));
        assertEquals(ClothView.getMDLFilePath() + "collarup.mdl", path(f, "collarupPath")); // the test model, tyid 2

        f.getView().findViewById(R.id.btn_right2).performClick();
        assertEquals(SetSizeActivity.class.getName(), OldHomeTest.next(f.getActivity()).getComponent().getClassName());
    }

    @Test
    public void cartFavouriteAndShareSendTheScreenshot() throws Exception {
        TestHost.login();
        MainActivity main = OldHomeTest.main();
        open(main);
        tapWithScreenshot(main, R.id.customize_add_cart_img);
        assertTrue(TestHost.waitFor(() -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast())));
        tapWithScreenshot(main, R.id.customize_fav_img);
        assertTrue(TestHost.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        ShareAction.last = null;
        tapWithScreenshot(main, R.id.customize_share_img);
        assertTrue(TestHost.waitFor(() -> ShareAction.last != null));
        assertEquals("我的定制衬衣", ShareAction.last.title);
    }

    @Test
    public void bottomItemsAskForLoginThenWaitForTheOptions() {
        MainActivity main = OldHomeTest.main();
        CustomizeFragment f = open(main);
        main.findViewById(R.id.customize_fav_img).performClick();
        assertEquals(LoginH5Activity.class.getName(), OldHomeTest.next(main).getComponent().getClassName());
        ApplicationUtil.editor.putBoolean("isLogin", true).commit(); // as the login leaves it
        ((HorizontalListView) f.getView().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        main.findViewById(R.id.customize_add_cart_img).performClick(); // before the part's options arrive
        assertEquals("数据还未加载完成……", ShadowToast.getTextOfLatestToast());
        assertEquals(false, ClothView.saveRequested);
    }

    @Test
    public void aSavedDesignIsRestored() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                OldHomeTest.next(Robolectric.buildActivity(U3dActivity.class).setup().get())).setup();
        MainActivity main = c.get();
        HomePageFragment home = OldHomeTest.fragment(null, main, HomePageFragment.class);
        OldHomeTest.loaded(home, 3);
        CustomizeFragment f = open(main);
        // the home page's shirt 1 (修身高领, white fabric): its detail downloads the parts and saves the design
        home.getView().findViewById(R.id.iv_next).performClick();
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, OldHomeTest.next(main)).setup().get();
        assertTrue(TestHost.waitFor(() -> "白色纯棉商务衬衫".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString())));
        detail.findViewById(R.id.item_customize).performClick();
        assertTrue(TestHost.waitFor(detail::isFinishing));
        assertEquals(CustomizeFragmentActivity.class.getName(), OldHomeTest.next(detail).getComponent().getClassName());

        c.pause().resume(); // back on the older home
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClothView.getMDLFilePath() + "xx_fleft.mdl", path(f, "fleftPath"));
        assertEquals(ClothView.getImageFilePath() + "fabric_white.png", path(f, "fleftTexturePath"));
        assertEquals(ClothView.getImageFilePath() + "button_white.png", path(f, "buttonTexturePath"));
    }

    @Test
    public void dragTurnsAndAPinchZoomsOnceFromWhereTheLastEnded() throws Exception {
        CustomizeFragment f = open(OldHomeTest.main());
        View gl = ((ViewGroup) f.getView().findViewById(R.id.customize_gl_layout)).getChildAt(0);
        float turned = RendererProbe.pose()[3];
        gl.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 0, 0, 0));
        gl.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 0, 0, 0));
        assertEquals(turned + 10f, RendererProbe.pose()[3], 0.001f);
        gl.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 0, 0, 0));
        pinch(gl, 150); // 100 px apart to 150: 1.5 times, z -18 + 1
        assertEquals(-17f, RendererProbe.pose()[2], 0.001f);
        pinch(gl, 150); // the second pinch starts at -17, not at -16 (the first pinch counted twice)
        assertEquals(-16f, RendererProbe.pose()[2], 0.001f);
    }

    static void pinch(View gl, float to) {
        gl.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0, 0, 0));
        gl.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
        gl.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, to, 0));
        gl.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, to, 0));
        gl.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0, 0, 0));
    }

    static MotionEvent touch(int action, float x0, float y0, float x1, float y1) {
        int masked = action & MotionEvent.ACTION_MASK;
        boolean two = masked == MotionEvent.ACTION_POINTER_DOWN || masked == MotionEvent.ACTION_POINTER_UP
                || (masked == MotionEvent.ACTION_MOVE && x1 != 0);
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[two ? 2 : 1];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[props.length];
        for (int i = 0; i < props.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = i == 0 ? y0 : y1;
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
