/*
 * Builds views that host a WebView with JavaScript enabled, either wrapped in a pull-to-refresh
 * layout and added to a container, or as a bare view. Both variants install the same client, which
 * stops in-page navigation and opens every clicked link in TopicDetailActivity instead.
 */
package ellalix.mjn.haoqiuchina.factory;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ellalix.mjn.haoqiuchina.BaseActivity;
import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.TopicDetailActivity;
import ellalix.mjn.haoqiuchina.listener.RefreshWebViewListener;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.view.pullableview.PullToRefreshLayout;

/**
 * 专门创建带Webview的组件
 */
public class WebviewFactory {

	/**
	 * 带refreshView 加载URL的创建的Webview
	 */
	public static View createViewContainWebView(ViewGroup container, String url) {
		View refreshView = UIUtils.inflate(R.layout.base_webview_refresh);
		PullToRefreshLayout refreshV = (PullToRefreshLayout) refreshView.findViewById(R.id.refresh_view);
		// The refresh listener receives the same URL that the page loads, so a pull reloads this
		// page.
		refreshV.setOnRefreshListener(new RefreshWebViewListener(url));
		WebView wv = (WebView) refreshView.findViewById(R.id.wv);
		WebSettings wvSetting = wv.getSettings();
		wvSetting.setJavaScriptEnabled(true);
		// Serves cached content when any exists and goes to the network only otherwise, unlike the
		// no-cache mode in createWebView.
		wvSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv.loadUrl(url);
		wv.setWebViewClient(new MyWebViewClient());
		// The view is attached to the container here and also returned, so callers must not add it
		// a second time.
		container.addView(refreshView);
		return refreshView;
	}
	
	/**
	 * 仅仅加载URL的Webview
	 */
	public static View createWebView(String url) {
		 View wvView = UIUtils.inflate(R.layout.base_webview_norefresh);
	     WebView wv = (WebView) wvView.findViewById(R.id.wv);
	     WebSettings wvSetting = wv.getSettings();
	     wvSetting.setJavaScriptEnabled(true);
	     // Always fetches from the network and ignores the cache.
	     wvSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
	     wv.loadUrl(url);
	     wv.setWebViewClient(new MyWebViewClient());
		 return wvView;
	}

	/**
	 * 拦截URL的点击事件
	 */
	private static class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			Intent intent = new Intent(BaseActivity.getForegroundActivity(),TopicDetailActivity.class);
			intent.putExtra("load_url", url);
			UIUtils.startActivity(intent);
			return true;
		}
	}
	
	
}
