/*
 * Maps each JSON array object to a Subject, using Title as the title, Img as the cover and Url as
 * the page link.
 */
package ellalix.mjn.haoqiuchina.protocol;

import ellalix.mjn.haoqiuchina.domain.Subject;

import org.json.JSONObject;

import java.util.List;

public class SubjectProtocol {

	public static List<Subject> getSubjectListFromJson(String json) {
		return new BaseProtocol<Subject>() {
			@Override
			protected Subject parseItem(JSONObject object) {
				return new Subject(object.optString("Title"), object.optString("Img"),
						object.optString("Url"));
			}
		}.parseList(json);
	}
}
