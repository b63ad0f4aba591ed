/*
 * Maps each object of a JSON array to a Circle from CircleID, Title, Img and Count; missing
 * strings become empty and a missing count becomes 0.
 */
package ellalix.mjn.haoqiuchina.protocol;

import ellalix.mjn.haoqiuchina.domain.Circle;

import org.json.JSONObject;

import java.util.List;

public class CircleProtocol {

	public static List<Circle> getCircleListFromJson(String json) {
		return new BaseProtocol<Circle>() {
			@Override
			protected Circle parseItem(JSONObject object) {
				return new Circle(object.optString("CircleID"), object.optString("Title"),
						object.optString("Img"), object.optInt("Count"));
			}
		}.parseList(json);
	}
}
