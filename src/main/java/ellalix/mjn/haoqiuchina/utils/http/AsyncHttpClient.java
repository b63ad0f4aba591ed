package ellalix.mjn.haoqiuchina.utils.http;

/**
 * 网络请求客户端，设置了代理时走代理
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		super();
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null) {
			setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
		}
	}
}
