/*
 * Parses a JSON array of posts into Article objects, filling the content, sender and circle from
 * each item's keys.
 */
package ellalix.mjn.haoqiuchina.protocol;

import ellalix.mjn.haoqiuchina.domain.Article;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ArticleProtocol {

	public static List<Article> getArticleListFromJson(String json) {
		return new BaseProtocol<Article>() {
			@Override
			protected Article parseItem(JSONObject object) throws JSONException {
				List<String> imgUrls = new ArrayList<String>();
				// Img is read with getJSONArray, so an item without it throws, and BaseProtocol
				// then returns an empty list for the whole reply. The other fields use optString
				// and default to an empty string.
				JSONArray imgs = object.getJSONArray("Img");
				for (int i = 0; i < imgs.length(); i++) {
					imgUrls.add(imgs.getString(i));
				}
				Article article = new Article(object.optString("Url"), object.optString("Title"),
						object.optString("Content"), imgUrls);
				article.setSender(object.optString("Phone"), object.optString("Name"),
						object.optString("HeadImg"), object.optString("Time"));
				article.setCircle(object.optString("CircleID"), object.optString("CircleName"));
				return article;
			}
		}.parseList(json);
	}
}
