/*
 * Maps each JSON array object to a NotifyInfo from ID, Name, HeadImg, Content and State; a missing
 * State becomes 0.
 */
package ellalix.mjn.haoqiuchina.protocol;

import ellalix.mjn.haoqiuchina.domain.NotifyInfo;

import org.json.JSONObject;

import java.util.List;

public class NotifyInfoProtocol {

	public static List<NotifyInfo> getNotifyInfoListFromJson(String json) {
		return new BaseProtocol<NotifyInfo>() {
			@Override
			protected NotifyInfo parseItem(JSONObject object) {
				return new NotifyInfo(object.optString("ID"), object.optString("Name"),
						object.optString("HeadImg"), object.optString("Content"), object.optInt("State"));
			}
		}.parseList(json);
	}
}
