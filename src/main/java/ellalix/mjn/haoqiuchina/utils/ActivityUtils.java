/*
 * Starts external apps through implicit intents: a view intent for a URL, and a dial intent with a
 * tel: URI, which opens the dialer without placing the call.
 */
package ellalix.mjn.haoqiuchina.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开浏览器、拨号盘
 */
public class ActivityUtils {

	public static void startExplore(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void openPhoneCall(Activity activity, String number) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
