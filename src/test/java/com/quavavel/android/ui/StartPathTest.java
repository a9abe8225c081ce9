/*
 * Robolectric tests that follow the app from start-up to the Home screen: what the application
 * sets up on launch, the splash screen, the welcome guide, and Home's tab bar and Back key. Each
 * test builds its own activities and polls with TestHost.waitFor wherever work finishes later. The
 * splash test builds StartActivity twice, and the second run behaves differently only because the
 * first run wrote the isFirstOpenApp preference through ApplicationUtil.sp.
 */
package com.quavavel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.gl2jni.GL2JNILib;
import com.android.gl2jni.ModelLoader;
import com.gl.android.web.WebViewFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.custom.NewCustomizeFragment;
import com.quavavel.android.ui.activity.HomeActivity;
import com.quavavel.android.utils.ApplicationUtil;

import org.b.a.a.g;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import android.support.v4.app.Fragment;

/** The start path: Application, splash, welcome guide and Home's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * Runs once before any test in the class, so TestHost's server is in place before the
     * application's start-up requests are made.
     */
    @BeforeClass
    public static void server() {
        TestHost.server();
    }

    /**
     * The test starts nothing itself: everything it checks was done by the application Robolectric
     * created for this test.
     */
    @Test
    public void applicationStartRunsBehindTheExpiryCheckAndDownloadsThe3dFiles() {
        // The expiry check fires today: its blank toast is shown, its exit is refused by the test setup only.
        assertTrue(ShadowToast.shownToastCount() >= 1);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(ApplicationUtil.sp);
        assertTrue(g.a == RuntimeEnvironment.getApplication());
        GL2JNILib.step(); // the stand-in lib.so is loaded
        // ModelLoader.preloadAssets fetched code 105 and downloads every file it lists.
        assertTrue(TestHost.waitFor(() -> ModelLoader.totalDownloads > 0
                && new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/files").list() != null
                && new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/files").list().length
                        == ModelLoader.totalDownloads));
    }

    @Test
    public void splashCopiesTheAssetsThenOpensTheGuideOnlyOnTheFirstRun() {
        // setup() drives create, start and resume, so the asset copy checked below has already
        // begun when it returns.
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The splash image has no id to look it up by, so it is taken as the first child of the
        // content frame.
        ImageView splash = (ImageView) ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.app_start, shadowOf(splash.getDrawable()).getCreatedFromResId());
        // The copied assets go to external storage, under res/mdl for models and res/img for
        // images.
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "res/mdl/fleft.mdl").isFile());
        assertTrue(new File(root, "res/img/mianliao_gray.png").isFile());

        // The splash finishes later than setup() returns, so isFinishing is polled before the
        // started intent is read.
        assertTrue(TestHost.waitFor(first::isFinishing));
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The default of true means a missing key would fail here; only a written false passes.
        assertFalse(ApplicationUtil.sp.getBoolean("isFirstOpenApp", true));

        // This second build reads the false flag left by the first run, so it goes to Home rather
        // than the guide.
        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(TestHost.waitFor(second::isFinishing));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welcomeGuideFollowsThePagesAndItsStartImageOpensHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_view_page);
        RadioGroup dots = (RadioGroup) welcome.findViewById(R.id.wel_radiogroup);
        assertEquals(3, pager.getAdapter().getCount());
        // Paging the pager moves the checked dot to the matching radio button.
        pager.setCurrentItem(1);
        assertEquals(R.id.wel_rb2, dots.getCheckedRadioButtonId());
        pager.setCurrentItem(2);
        // The main looper is idled so the posted page-change work runs before the third dot is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.wel_rb3, dots.getCheckedRadioButtonId());

        // The page with exactly two children holds the start image as its second child; if several
        // pages matched, the loop would keep the last one.
        View start = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            if (page.getChildCount() == 2) {
                start = page.getChildAt(1);
            }
        }
        assertNotNull(start);
        start.performClick();
        // The click both starts Home and finishes the guide, so both are checked.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void homeShowsTabZeroThenTheTappedTabAndAsksForASecondBack() {
        HomeActivity home = TestHost.home().get();
        LinearLayout bar = (LinearLayout) home.findViewById(R.id.bottomBar);
        assertEquals(5, bar.getChildCount());
        // Fragment 0 is the customise fragment, shown first, with the first tab icon in its
        // pressed state.
        Fragment customise = home.getSupportFragmentManager().getFragments().get(0);
        assertTrue(customise instanceof NewCustomizeFragment);
        assertTrue(customise.isVisible());
        assertEquals(R.drawable.home_press, shadowOf(((ImageView) bar.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // Tapping tab 1 and idling the looper lets the fragment transaction run before the
        // fragments are searched.
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shop = null;
        // The shop page is found as the visible WebViewFragment among all fragments, since its
        // index is not fixed.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebViewFragment && f.isVisible()) {
                shop = f;
            }
        }
        assertNotNull(shop);
        // The first tab's fragment is hidden, not removed, and its icon falls back to the normal
        // drawable.
        assertTrue(customise.isHidden());
        assertEquals(R.drawable.shopping_press, shadowOf(((ImageView) bar.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.home_normal, shadowOf(((ImageView) bar.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // The first Back is consumed, returning true, and only shows the toast; the activity does
        // not finish.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
