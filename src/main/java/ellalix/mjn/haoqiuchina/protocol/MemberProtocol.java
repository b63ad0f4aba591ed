/*
 * Maps each JSON array object to a Member from Phone, Name and HeadImg; a reply that cannot be
 * parsed yields an empty list.
 */
package ellalix.mjn.haoqiuchina.protocol;

import ellalix.mjn.haoqiuchina.domain.Member;

import org.json.JSONObject;

import java.util.List;

public class MemberProtocol {

	public static List<Member> getMemberListFromJson(String json) {
		return new BaseProtocol<Member>() {
			@Override
			protected Member parseItem(JSONObject object) {
				return new Member(object.optString("Phone"), object.optString("Name"),
						object.optString("HeadImg"));
			}
		}.parseList(json);
	}
}
