/**
 * Stand-in for xUtils' HttpUtils (xUtils is not served): posts the form (multipart when it holds a file)
 * through loopj's AsyncHttpClient, with the JVM proxy setting like the app's own client. loopj 1.4.4 holds its
 * response handler only weakly, so the handler of a request is kept here until the request finishes.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUtils {

    private static final Set<AsyncHttpResponseHandler> pending =
            Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());
    private final AsyncHttpClient client = new AsyncHttpClient();

    public HttpUtils() {
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null) client.setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
    }

    /** Only POST is sent. */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
            final RequestCallBack<String> callBack) {
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                pending.remove(this);
            }

            @Override
            public void onSuccess(String content) {
                callBack.onSuccess(new ResponseInfo<String>(content));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                callBack.onFailure(new HttpException(error), content);
            }
        };
        pending.add(handler);
        client.post(url, params, handler);
    }
}
