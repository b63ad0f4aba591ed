/*
 * On pull-down, reloads a fixed URL into the layout's WebView with id wv and reports the refresh
 * finished at once; load-more finishes without doing anything.
 */
package ellalix.mjn.haoqiuchina.listener;

import android.webkit.WebView;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.view.pullableview.PullToRefreshLayout;

/**
 * 下拉时重新加载网页
 */
public class RefreshWebViewListener implements PullToRefreshLayout.OnRefreshListener {

	private String url;

	public RefreshWebViewListener(String url) {
		this.url = url;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		WebView wv = (WebView) pullToRefreshLayout.findViewById(R.id.wv);
		// Finish is called as soon as loadUrl starts, not when the page has finished loading.
		wv.loadUrl(url);
		pullToRefreshLayout.refreshFinish(0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		pullToRefreshLayout.loadmoreFinish(0);
	}
}
