package com.quavavel.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gl.android.utils.UserSession;
import com.quavavel.android.TestHost;
import com.quavavel.android.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void nativeLoginIsSeenThroughTheSessionStore() {
        assertEquals("1", TestHost.login());
        assertTrue(AppUtil.isLogin());
        assertEquals("1", UserSession.get("uid", ""));
    }
}
