/** Stand-in for the Umeng update SDK's UmengUpdateAgent (the update service can't be had here): no-ops; the app's UpdateUtils checks. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void update(Context context) {
    }
}
