package ellalix.mjn.haoqiuchina.utils.http;

import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.IOException;

/**
 * 网络请求的参数。loopj 1.4.4 的 multipart 实体给每个文件少算了它后面换行的 2 字节，长度在这里补上
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	@Override
	public HttpEntity getEntity(ResponseHandlerInterface progressHandler) throws IOException {
		return new HttpEntityWrapper(super.getEntity(progressHandler)) {
			@Override
			public long getContentLength() {
				return super.getContentLength() + 2 * fileParams.size();
			}
		};
	}
}
