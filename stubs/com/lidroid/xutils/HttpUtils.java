/**
 * Stand-in for xUtils' HttpUtils (xUtils is not served): posts the form (multipart when it holds a file)
 * through loopj's AsyncHttpClient, with the JVM proxy setting like the app's own client.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class HttpUtils {

    private final AsyncHttpClient client = new AsyncHttpClient();

    public HttpUtils() {
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null) client.setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
    }

    /** Only POST is sent. */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
            final RequestCallBack<String> callBack) {
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                callBack.onSuccess(new ResponseInfo<String>(content));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                callBack.onFailure(new HttpException(error), content);
            }
        });
    }
}
