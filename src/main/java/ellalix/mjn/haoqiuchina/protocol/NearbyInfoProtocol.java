/*
 * Maps each JSON array object to a NearbyInfo from Phone, Name, HeadImg and Distance in meters,
 * which defaults to 0 when absent.
 */
package ellalix.mjn.haoqiuchina.protocol;

import ellalix.mjn.haoqiuchina.domain.NearbyInfo;

import org.json.JSONObject;

import java.util.List;

public class NearbyInfoProtocol {

	public static List<NearbyInfo> getNearbyInfoListFromJson(String json) {
		return new BaseProtocol<NearbyInfo>() {
			@Override
			protected NearbyInfo parseItem(JSONObject object) {
				return new NearbyInfo(object.optString("Phone"), object.optString("Name"),
						object.optString("HeadImg"), object.optDouble("Distance", 0));
			}
		}.parseList(json);
	}
}
