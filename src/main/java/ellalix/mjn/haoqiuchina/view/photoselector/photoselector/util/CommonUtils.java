package ellalix.mjn.haoqiuchina.view.photoselector.photoselector.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CommonUtils {

	/** 打开Activity，bundle作为extras */
	public static void launchActivity(Activity activity, Class<?> activityClass, Bundle bundle) {
		Intent intent = new Intent(activity, activityClass);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
