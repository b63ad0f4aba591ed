package ellalix.mjn.haoqiuchina.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import ellalix.mjn.haoqiuchina.BaseActivity;
import ellalix.mjn.haoqiuchina.BaseApplication;

/**
 * 界面相关的工具
 */
public class UIUtils {

	public static Context getContext() {
		return BaseApplication.getApplication();
	}

	/**
	 * 加载布局
	 */
	public static View inflate(int layoutId) {
		return View.inflate(getContext(), layoutId, null);
	}

	/**
	 * 打开界面，有前台Activity时从它打开
	 */
	public static void startActivity(Intent intent) {
		Activity activity = BaseActivity.getForegroundActivity();
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}

	/**
	 * 在主线程执行
	 */
	public static void runInMainThread(Runnable runnable) {
		if (Thread.currentThread() == BaseApplication.getMainThread()) {
			runnable.run();
		} else {
			BaseApplication.getMainHandler().post(runnable);
		}
	}

	/**
	 * 可在任意线程弹出吐司
	 */
	public static void showToastSafe(final String str) {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static int dip2px(int dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
