package ellalix.mjn.haoqiuchina.utils.http;

/**
 * 网络请求的参数
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
