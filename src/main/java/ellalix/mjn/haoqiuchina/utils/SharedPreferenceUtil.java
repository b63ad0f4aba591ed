package ellalix.mjn.haoqiuchina.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写 haoqiuapp 中的整数
 */
public class SharedPreferenceUtil {

	private static final String SP_NAME = "haoqiuapp";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static int getSharedIntData(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static void setSharedIntData(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}
}
