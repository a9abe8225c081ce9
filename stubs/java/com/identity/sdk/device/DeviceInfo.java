// Stand-in for a device-identity SDK: the device id is Android's ANDROID_ID.
package com.identity.sdk.device;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
