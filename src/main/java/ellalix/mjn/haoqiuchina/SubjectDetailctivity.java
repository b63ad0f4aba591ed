/*
 * Reuses the topic detail web page screen, but loads the subject_url extra and uses its own
 * default title.
 */
package ellalix.mjn.haoqiuchina;

/**
 * 专题详情：extra subject_url 的网页
 */
public class SubjectDetailctivity extends TopicDetailActivity {

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("subject_url");
	}

	@Override
	protected String getDefaultTitle() {
		return "专题详情";
	}
}
