package ellalix.mjn.haoqiuchina.utils.http;

/**
 * 网络请求的回调
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
