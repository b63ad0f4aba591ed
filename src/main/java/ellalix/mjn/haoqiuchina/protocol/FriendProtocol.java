/*
 * Maps each object of a JSON array to a Friend from ID, Phone, Name and HeadImg, which also
 * computes each friend's pinyin.
 */
package ellalix.mjn.haoqiuchina.protocol;

import ellalix.mjn.haoqiuchina.domain.Friend;

import org.json.JSONObject;

import java.util.List;

public class FriendProtocol {

	public static List<Friend> getFreindListFromJson(String json) {
		return new BaseProtocol<Friend>() {
			@Override
			protected Friend parseItem(JSONObject object) {
				return new Friend(object.optString("ID"), object.optString("Phone"),
						object.optString("Name"), object.optString("HeadImg"));
			}
		}.parseList(json);
	}
}
