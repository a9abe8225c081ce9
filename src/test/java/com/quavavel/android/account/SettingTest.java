/*
 * Checks the settings and about screens. This covers the update check with its offer, download and
 * install intent, and the already-latest case. It also covers the help page link, cache clearing,
 * the store rating link and the push switch. Update checks are answered by the test server
 * asynchronously, so dialogs and labels are awaited with TestHost.waitFor.
 */
package com.quavavel.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.AboutActivity;
import com.quavavel.android.ui.activity.HtmlActivity;
import com.quavavel.android.ui.activity.SettingActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Test
    public void newVersionIsOfferedAndDownloaded() {
        // TestHost.server() is called before any screen is built; its return value is not needed
        // here.
        TestHost.server();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.layout_update).performClick();
        // The version reply comes back asynchronously, so the dialog is awaited.
        assertTrue(TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        // Accepting the offer leads to an install intent, which is awaited because the download
        // comes first.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null));
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file is named for version 1.1 and must hold bytes.
        assertTrue(new File(install.getData().getPath()).getName().equals("quavavel-1.1.apk"));
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void latestVersionIsSaidSoInSettingsAndAbout() {
        TestHost.server();
        // The app's own package info is edited in place, so its version name equals the 1.1 that
        // the server offers.
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        app.versionName = "1.1";
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.layout_update).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // With equal versions, the dialog says the app is already the latest.
        assertEquals("目前已是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView state = about.findViewById(R.id.text_newVersion);
        assertTrue(TestHost.waitFor(() -> "目前已是最新版本".contentEquals(state.getText())));
        // About shows the version name prefixed with V.
        assertEquals("V1.1", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void aboutFindsTheNewVersionAndOpensItsPages() {
        TestHost.server();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView state = about.findViewById(R.id.text_newVersion);
        // Without the version change, About labels a new version as found.
        assertTrue(TestHost.waitFor(() -> "发现新版本".contentEquals(state.getText())));
        about.findViewById(R.id.layout_help).performClick();
        assertEquals(HtmlActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        // The help row opens HtmlActivity and leaves AppUtil's html index at 5.
        assertEquals(5, AppUtil.getHtmlIndex());
    }

    @Test
    public void cacheIsClearedTheAppRatedAndPushSwitched() throws Exception {
        TestHost.server();
        // A 2048-byte file in the cache dir is what the screen reports as 2.0K when it opens.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin").toPath(), new byte[2048]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.cacheSize);
        assertEquals("2.0K", size.getText().toString());
        setting.findViewById(R.id.layout_clearCache).performClick();
        // Clearing sets the label to 0B at once and shows a toast.
        assertEquals("0B", size.getText().toString());
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.layout_comment).performClick();
        // The rating row opens a market uri carrying the app's package id.
        assertEquals("market://details?id=com.quavavel.android",
                shadowOf(setting).getNextStartedActivity().getData().toString());

        CheckBox push = setting.findViewById(R.id.cb_isPush);
        // The switch starts checked. Tapping it must store false under isStartJPush, and since the
        // read defaults to true, only a stored false passes.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(ApplicationUtil.sp.getBoolean("isStartJPush", true));
    }
}
