/** Stand-in for the JPush SDK's JPushInterface (the push service can't be had here): an alias always succeeds; the id is made at init. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String registrationId;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        if (registrationId == null) registrationId = UUID.randomUUID().toString().replace("-", "");
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        callback.gotResult(0, alias, new HashSet<String>());
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }
}
