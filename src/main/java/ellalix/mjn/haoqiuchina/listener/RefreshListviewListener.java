/*
 * Pull listener that loads nothing: both refresh and load-more at once call the layout's finish
 * methods with 0.
 */
package ellalix.mjn.haoqiuchina.listener;

import ellalix.mjn.haoqiuchina.view.pullableview.PullToRefreshLayout;

/**
 * 列表的下拉刷新和上拉加载，直接结束
 */
public class RefreshListviewListener implements PullToRefreshLayout.OnRefreshListener {

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pullToRefreshLayout.refreshFinish(0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		pullToRefreshLayout.loadmoreFinish(0);
	}
}
