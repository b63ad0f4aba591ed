/*
 * Template for list parsing: parseList walks a JSON array and hands each object to the subclass's
 * parseItem.
 */
package ellalix.mjn.haoqiuchina.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 把服务器返回的JSON数组解析成列表，子类只解析其中一项
 */
public abstract class BaseProtocol<T> {

	protected abstract T parseItem(JSONObject object) throws JSONException;

	/**
	 * @return 解析出的列表，json 为空或格式不对时为空列表
	 */
	public List<T> parseList(String json) {
		List<T> list = new ArrayList<T>();
		if (json == null) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(parseItem(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Clearing makes failure all-or-nothing. One bad element discards the items parsed
			// before it, so callers get either the full list or an empty one.
			list.clear();
		}
		return list;
	}
}
