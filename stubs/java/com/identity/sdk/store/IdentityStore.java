// Stand-in for a device-identity SDK's key/value store: keeps values per device in SharedPreferences.
package com.identity.sdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.g.a.util.InfoCallback;

public class IdentityStore {

    private static IdentityStore instance;

    private final SharedPreferences prefs;

    private IdentityStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("identity_store", Context.MODE_PRIVATE);
    }

    public static synchronized IdentityStore getInstance(Context context) {
        if (instance == null) {
            instance = new IdentityStore(context);
        }
        return instance;
    }

    public String fetch(String key, String defaultValue, String deviceId) {
        return prefs.getString(deviceId + "/" + key, defaultValue);
    }

    /** Stores the value; the callback's members are not known, so it is not called. */
    public void send(String key, String val, String deviceId, InfoCallback cb) {
        prefs.edit().putString(deviceId + "/" + key, val).apply();
    }
}
