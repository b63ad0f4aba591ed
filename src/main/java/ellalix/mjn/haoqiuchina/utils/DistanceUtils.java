/*
 * Formats meters for display. Below 1000 the value is cut to whole meters, so 999.9 gives 999m;
 * otherwise it shows kilometers with one decimal, so 1234 gives 1.2km.
 */
package ellalix.mjn.haoqiuchina.utils;

import java.util.Locale;

/**
 * 距离显示
 */
public class DistanceUtils {

	/**
	 * @param distance 距离，单位米
	 * @return 不到1000米显示米，否则显示一位小数的公里
	 */
	public static String getDistance(double distance) {
		if (distance < 1000) {
			return (int) distance + "m";
		}
		return String.format(Locale.US, "%.1fkm", distance / 1000);
	}
}
