package com.quavavel.android.account;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.quavavel.android.TestHost;

import org.robolectric.util.ReflectionHelpers;

/** The SMS a user receives: the code the backend sent to a number, once the screen that asked for it holds it. */
final class Sms {
    private Sms() {
    }

    static String code(Object screen, String mobile) {
        assertTrue(TestHost.waitFor(() -> !"".equals(ReflectionHelpers.getField(screen, "myVerCode"))));
        for (JsonElement e : TestHost.server().rows("sms")) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                return e.getAsJsonObject().get("code").getAsString();
            }
        }
        throw new AssertionError("no SMS to " + mobile);
    }
}
