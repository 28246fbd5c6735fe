/*
 * Stand-in for Google Cloud Messaging's GCMRegistrar, which can't be had here. It holds no push
 * service: the device and manifest checks pass, no registration id is ever handed out, and
 * register() only logs the request.
 */
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    /**
     * Never throws here, unlike GCM's checkDevice, which throws on devices without GCM support.
     */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }

    public static void register(Context context, String... senderIds) {
        Log.v("GCMRegistrar", "stand-in: no push registration for " + context.getPackageName());
    }
}
