package com.quavavel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.quavavel.android.ui.activity.HomeActivity;
import com.quavavel.android.ui.activity.LoginActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.FileUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Shared test setup: the backend replacement on this machine, the settings that point the app at it, and the
 * guard that refuses only the expiry check's System.exit (the check itself stays in force).
 */
public final class TestHost {
    private static ApiServer server;

    private TestHost() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission p) {
                }

                @Override
                public void checkExit(int status) {
                    for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                        if (e.getClassName().startsWith("com.quavavel.android.utils.ApplicationUtil")) {
                            throw new SecurityException("exit refused");
                        }
                    }
                }
            });
            try {
                server = ApiServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.url", server.apiUrl());
            System.setProperty("api.host", server.host());
            System.setProperty("wxpay.url", server.wxpayUrl());
        }
        return server;
    }

    /**
     * Home as the app reaches it: the splash has copied the 3D assets first. Waits until tab 0 has loaded its
     * menus, so none of its replies is still on the way into a later test.
     */
    public static ActivityController<HomeActivity> home() {
        FileUtil.CopyAssets(RuntimeEnvironment.getApplication(), "res", FileUtil.get3DFilePath());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        View progress = home.get().findViewById(R.id.progress);
        if (!waitFor(() -> progress.getVisibility() == View.GONE)) {
            throw new AssertionError("tab 0 still loading");
        }
        return home;
    }

    /**
     * Logs in as the seeded user (13800000000 / abc123) through LoginActivity, as the app does; returns the uid
     * that the screen saved.
     */
    public static String login() {
        server();
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.get();
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        if (!waitFor(login::isFinishing)) {
            throw new AssertionError("login did not finish");
        }
        c.pause().stop().destroy();
        return AppUtil.getUid();
    }

    /** A finished pull gesture on the PullToRefresh list: the listener it calls, with the list as the gesture gives it. */
    @SuppressWarnings("unchecked")
    public static void pull(Activity a, int list, boolean down) {
        PullToRefreshListView view = (PullToRefreshListView) a.findViewById(list);
        try {
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view);
            if (down) {
                l.onPullDownToRefresh(view);
            } else {
                l.onPullUpToRefresh(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock following real time, until the condition holds (at most 30 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Logs in through LoginActivity with the given user name (or mobile) and password; returns the uid the screen
     * saved, or null when the screen stayed open.
     */
    public static String login(String username, String password) {
        server();
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.et_username)).setText(username);
        ((EditText) c.get().findViewById(R.id.et_password)).setText(password);
        c.get().findViewById(R.id.btn_login).performClick();
        boolean done = waitFor(c.get()::isFinishing);
        c.pause().stop().destroy();
        return done ? AppUtil.getUid() : null;
    }
}
