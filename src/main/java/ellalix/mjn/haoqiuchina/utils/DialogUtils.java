/*
 * Shows a message in an alert dialog with one confirm button that only dismisses it; failure and
 * success dialogs look the same.
 */
package ellalix.mjn.haoqiuchina.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 提示对话框
 */
public class DialogUtils {

	public static void showFailedDialog(String message, Activity activity) {
		showDialog(message, activity);
	}

	public static void showSuccessDialog(String message, Activity activity) {
		showDialog(message, activity);
	}

	private static void showDialog(String message, Activity activity) {
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
	}
}
