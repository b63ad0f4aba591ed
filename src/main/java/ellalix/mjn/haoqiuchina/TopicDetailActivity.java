/*
 * Shows a web page in a full-height container. Subclasses override the two hooks to change which
 * intent extra gives the URL and what the fallback title is.
 */
package ellalix.mjn.haoqiuchina;

import android.widget.LinearLayout;

import ellalix.mjn.haoqiuchina.factory.WebviewFactory;

/**
 * 帖子详情：extra load_url 的网页（可带 title）
 */
public class TopicDetailActivity extends BaseActivity {

	@Override
	public int setContentViewByID() {
		return R.layout.activity_protocol;
	}

	@Override
	public void initView() {
		String title = getIntent().getStringExtra("title");
		// When a title extra is present, it is used instead of the default title.
		initActionbar(title != null ? title : getDefaultTitle());
		LinearLayout containerLL = (LinearLayout) findViewById(R.id.ll_container);
		WebviewFactory.createViewContainWebView(containerLL, getUrl()).getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
	}

	@Override
	public void initData() {

	}

	protected String getUrl() {
		return getIntent().getStringExtra("load_url");
	}

	protected String getDefaultTitle() {
		return "帖子详情";
	}
}
