package com.quavavel.android.cart;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.LoginActivity;
import com.quavavel.android.utils.AppUtil;

import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static java.nio.charset.StandardCharsets.UTF_8;

/** The tests' own calls: form-API requests straight to the backend replacement (to seed and read its store), and login as one of the cart area's seeded users. */
final class Api {
    private Api() {
    }

    static JsonObject call(String code, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestHost.server().apiUrl()).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("CODE=" + code + "&JSON=" + URLEncoder.encode(json, "UTF-8")).getBytes(UTF_8));
            }
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in through LoginActivity as the seeded user with that mobile (password abc123); returns the uid. */
    static String login(String mobile) {
        TestHost.server();
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.et_username)).setText(mobile);
        ((EditText) c.get().findViewById(R.id.et_password)).setText("abc123");
        c.get().findViewById(R.id.btn_login).performClick();
        if (!TestHost.waitFor(c.get()::isFinishing)) {
            throw new AssertionError("login did not finish");
        }
        c.pause().stop().destroy();
        return AppUtil.getUid();
    }

    /** Empties the user's cart (113 for each row 112 lists). */
    static void clearCart(String uid) {
        for (com.google.gson.JsonElement e : call("112", "{\"uid\":\"" + uid + "\"}").getAsJsonObject("data").getAsJsonArray("list")) {
            call("113", "{\"uid\":\"" + uid + "\",\"sc_id\":\"" + e.getAsJsonObject().get("id").getAsString() + "\"}");
        }
    }
}
