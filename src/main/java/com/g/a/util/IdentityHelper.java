/*
 * Static helpers that key identity-store reads and writes by this device's ID, so callers pass
 * only the key, the value and the context.
 */
package com.g.a.util;

import android.content.Context;

import com.identity.sdk.device.DeviceInfo;
import com.identity.sdk.store.IdentityStore;

public class IdentityHelper {


    /**
     * Every fetch and send looks up the device ID again through this method.
     */
    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }


    public static String fetchInfo(String key, String defaultValue, Context context) {
        String res = IdentityStore.getInstance(context).fetch(key, defaultValue, getDeviceId(context));
        return res;
    }


    public static void sendInfo(String key, String val, Context context, InfoCallback ac) {
        IdentityStore.getInstance(context).send(key, val, getDeviceId(context), ac);
    }


}
