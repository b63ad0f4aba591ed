/*
 * Friend search results have the same JSON shape as nearby users, so parsing is handed to
 * NearbyInfoProtocol.
 */
package ellalix.mjn.haoqiuchina.protocol;

import ellalix.mjn.haoqiuchina.domain.NearbyInfo;

import java.util.List;

/**
 * 搜索好友的结果，与附近的人同为用户列表
 */
public class AddfriendProtocol {

	public static List<NearbyInfo> getfriendListFromJson(String json) {
		return NearbyInfoProtocol.getNearbyInfoListFromJson(json);
	}
}
