package ellalix.mjn.haoqiuchina.utils.http;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 网络请求的回调。loopj 1.4.4 的 Handler 只弱引用回调，回复送达前回调可能已被回收而丢掉回复：结束前在这里强引用着。
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	private static final Set<AsyncHttpResponseHandler> pending = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public AsyncHttpResponseHandler() {
		pending.add(this);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == FINISH_MESSAGE) {
			pending.remove(this);
		}
	}
}
