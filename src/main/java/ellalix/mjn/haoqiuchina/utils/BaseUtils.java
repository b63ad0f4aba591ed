/*
 * Static helpers for starting an activity with optional extras, showing a toast on the application
 * context, and building fade-in animations.
 */
package ellalix.mjn.haoqiuchina.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

/**
 * 常用的跳转、吐司和动画
 */
public class BaseUtils {

	/**
	 * 跳转到另一个界面
	 *
	 * @param finishThis 是否关闭当前界面
	 */
	public static void gotoAnotherActivity(Activity activity, Class<?> clazz, Bundle bundle, boolean finishThis) {
		Intent intent = new Intent(activity, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		// Finishing after startActivity closes the current screen, so pressing back does not
		// return to it.
		if (finishThis) {
			activity.finish();
		}
	}

	public static void showToast(String text, boolean isLong) {
		Toast.makeText(UIUtils.getContext(), text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * 渐显并放大
	 */
	public static Animation getAnimationAliphaAndScale(long durationMillis) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0, 1));
		// The view scales from half size to full around its center, with pivots at 0.5 of its own
		// width and height, while alpha goes from 0 to 1 over the same duration.
		set.addAnimation(new ScaleAnimation(0.5f, 1, 0.5f, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		set.setDuration(durationMillis);
		return set;
	}

	/**
	 * 渐显
	 */
	public static Animation getAnimationAlpha(long durationMillis) {
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(durationMillis);
		return animation;
	}
}
