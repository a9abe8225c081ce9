/*
 * Walks the real launch path and saves screenshots without asserting anything. Each step waits on
 * the main looper or clicks a view. follow then builds the activity that the previous one started,
 * and save draws its window into a PNG. settle gives Home real time for replies that come back
 * from other threads.
 */
package com.quavavel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavavel.android.ui.StartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of `mvn test`): runs the app in its host against the backend
 * replacement, from StartActivity through the guide into Home and each of its tabs, and writes every screen it
 * reaches to target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppRun {

    @BeforeClass
    public static void server() {
        // Starting the server sets the system properties that point the app at it, so this has to
        // happen before any activity is built.
        TestHost.server();
    }

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        save(splash, "1-start");
        // peek leaves the intent in place for the getNextStartedActivity call below. The splash
        // starts the guide only after its own looper work, and waitFor runs that work for up to 30
        // s.
        TestHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity welcome = follow(shadowOf(splash).getNextStartedActivity());
        save(welcome, "2-welcome");
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_view_page);
        // Moving to item 2 and idling makes the pager create that page's view before its children
        // are scanned.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            if (page.getChildCount() == 2) {
                page.getChildAt(1).performClick();
            }
        }
        // getNextStartedActivity consumes the intent that the click on the guide page started, so
        // follow builds Home from it.
        Activity home = follow(shadowOf(welcome).getNextStartedActivity());
        settle();
        save(home, "3-home-tab0");
        LinearLayout bar = (LinearLayout) home.findViewById(R.id.bottomBar);
        // The loop starts at 1 because tab 0 is already open and saved. The screen after clicking
        // child i is saved as 3-home-tab<i>.
        for (int i = 1; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).performClick();
            settle();
            save(home, "3-home-tab" + i);
        }
    }

    private static void settle() throws InterruptedException {
        // Fifteen rounds of idle plus a 100 ms sleep give about 1.5 s of real time, so replies
        // from other threads can post back and be handled.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static Activity follow(Intent intent) throws Exception {
        // The class is read from the intent's explicit component. asSubclass throws if the named
        // class is not an Activity.
        Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static void save(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // createBitmap refuses a zero size, so a root that has not been laid out still gives a 1x1
        // image.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name + ".png (" + activity.getClass().getSimpleName() + ")");
    }
}
