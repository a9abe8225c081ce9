/*
 * Checks login and logout against the shared test server. It covers the native login, refusals of
 * empty and wrong passwords on both login screens, and the two logout routes. After each step the
 * tests read ApplicationUtil.sp, where the screens record the login flag, uid, phone and user
 * name.
 */
package com.quavavel.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gl.android.utils.UserSession;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.LoginActivity;
import com.quavavel.android.ui.activity.LoginActivity2;
import com.quavavel.android.ui.activity.SettingActivity;
import com.quavavel.android.ui.fragment.MineFragmentActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void nativeLoginIsSeenThroughTheSessionStore() {
        // The default seeded account has uid 1. TestHost.login returns only after LoginActivity
        // finishes, so the stores are already written when they are read here.
        assertEquals("1", TestHost.login());
        assertTrue(AppUtil.isLogin());
        assertEquals("1", UserSession.get("uid", ""));
        // The typed phone is kept in preferences, next to the uid in the session store.
        assertEquals("13800000000", ApplicationUtil.sp.getString("phone", ""));
        assertTrue(ApplicationUtil.sp.getBoolean("isLoadMyInfo", false));
    }

    @Test
    public void emptyOrWrongCredentialsAreRefused() {
        // Only the server's settings are needed here, with no login.
        TestHost.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
        // The password is still empty, so the click is refused at once and the toast is read
        // without waiting.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名或密码为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_password)).setText("abc124");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password takes a server round trip, so its toast appears only after waitFor has
        // run the looper.
        assertTrue(TestHost.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(ApplicationUtil.sp.getBoolean("isLogin", false));

        // LoginActivity2 has its own password check: clicking with nothing entered gives its own
        // empty-password toast.
        LoginActivity2 again = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        again.findViewById(R.id.btn_login).performClick();
        assertEquals("密码为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsLogoutKeepsTheUserForTheQuickLogin() {
        // A second user is seeded so the quick login can be checked with a name and uid other than
        // the defaults.
        TestHost.server().seed("users", "{'uid':'9002','username':'小红','mobile':'13900009002','password':'pw9002',"
                + "'photo':'','sign':'','ubin':'0.00','uscore':'0'}");
        TestHost.login("13900009002", "pw9002");
        MineFragmentActivity mine = Robolectric.buildActivity(MineFragmentActivity.class).setup().get();
        // The hub loads the profile asynchronously, and the name showing up in preferences marks
        // that load as done.
        assertTrue(TestHost.waitFor(() -> "小红".equals(ApplicationUtil.sp.getString("username", ""))));
        mine.findViewById(R.id.layout_setting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.btn_logout).performClick();
        // The logout button only opens a confirm dialog. The logout itself happens when its okExit
        // button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.okExit).performClick();
        assertTrue(setting.isFinishing());
        assertFalse(ApplicationUtil.sp.getBoolean("isLogin", false));
        // Logout clears the uid and the login flag. The quick-login screen below still shows the
        // user name, so the name survives.
        assertEquals("", ApplicationUtil.sp.getString("uid", ""));

        // Settings starts the quick-login screen after logout. That screen shows the kept name and
        // needs only the password to log in again.
        Intent next = shadowOf(setting).getNextStartedActivity();
        LoginActivity2 quick = Robolectric.buildActivity(LoginActivity2.class, next).setup().get();
        assertEquals("小红", ((TextView) quick.findViewById(R.id.tv_username)).getText().toString());
        ((EditText) quick.findViewById(R.id.et_password)).setText("pw9002");
        quick.findViewById(R.id.btn_login).performClick();
        assertTrue(TestHost.waitFor(quick::isFinishing));
        assertEquals("9002", AppUtil.getUid());
        assertTrue(ApplicationUtil.sp.getBoolean("isLogin", false));
    }

    @Test
    public void mineLogoutKeepsTheUserAndTheFirstRunMark() {
        TestHost.login();
        // The first-run mark is set to false so the last assert can show that logout leaves it
        // alone.
        ApplicationUtil.editor.putBoolean("isFirstOpenApp", false).commit();
        MineFragmentActivity mine = Robolectric.buildActivity(MineFragmentActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> !ApplicationUtil.sp.getString("username", "").isEmpty()));
        mine.findViewById(R.id.layout_logout).performClick();
        assertTrue(mine.isFinishing());
        // Logging out from the hub starts LoginActivity2, not the full login screen, and keeps the
        // phone.
        assertEquals(LoginActivity2.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ApplicationUtil.sp.getBoolean("isLogin", false));
        assertEquals("13800000000", ApplicationUtil.sp.getString("phone", ""));
        assertFalse(ApplicationUtil.sp.getBoolean("isFirstOpenApp", true));
    }
}
