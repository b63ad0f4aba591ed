package ellalix.mjn.haoqiuchina.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 把 start 到 end 之间的文字设成 color 颜色
	 */
	public static CharSequence getHighLightText(String text, int color, int start, int end) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
