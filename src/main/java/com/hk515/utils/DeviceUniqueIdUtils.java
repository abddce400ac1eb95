package com.hk515.utils;

import android.content.Context;
import android.provider.Settings;

import com.hk515.base.MApplication;

import java.util.UUID;

/**
 * A 32-character id of this installation on this device. It is derived from ANDROID_ID where the
 * system gives one, else drawn once at random, and kept in the preferences.
 */
public class DeviceUniqueIdUtils {

    private static String deviceUniqueId;

    public static synchronized String getDeviceUniqueId() {
        if (deviceUniqueId == null) {
            String savedId = PreferenceUtils.getString("device_unique_id", "");
            if (savedId.length() < 16) {
                Context context = MApplication.getAppContext();
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                UUID uuid = StringUtils.isEmpty(androidId) ? UUID.randomUUID() : UUID.nameUUIDFromBytes(androidId.getBytes());
                savedId = uuid.toString().replace("-", "");
                PreferenceUtils.putString("device_unique_id", savedId);
            }
            deviceUniqueId = savedId;
        }
        return deviceUniqueId;
    }
}
