/** Stand-in for the SMS verification SDK's resource helper (the SMS service can't be had here). */
package cn.smssdk.framework.utils;

import android.content.Context;

public class R {
    /** The id of the context's string resource of that name, or 0. */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
