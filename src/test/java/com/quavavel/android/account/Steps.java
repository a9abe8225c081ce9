package com.quavavel.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.quavavel.android.TestHost;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Steps of the account tests: typing into a field, a click answered by a toast, the SMS a user receives. */
final class Steps {
    private Steps() {
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The code the backend sent to that number, once the screen that asked for it holds it too. */
    static String sms(Object screen, String mobile) {
        assertTrue(TestHost.waitFor(() -> !"".equals(ReflectionHelpers.getField(screen, "myVerCode"))));
        for (JsonElement e : TestHost.server().rows("sms")) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                return e.getAsJsonObject().get("code").getAsString();
            }
        }
        throw new AssertionError("no SMS to " + mobile);
    }
}
