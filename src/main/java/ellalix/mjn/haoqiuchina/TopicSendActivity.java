/*
 * Builds a circle post. The user enters a title and content and picks images from the gallery; the
 * images go into a list that the grid adapter shares. Publishing checks both text fields, then
 * sends them in one multipart request together with the user's phone, the circle_id extra and each
 * picture file. The screen closes only when the reply's code is 000.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import ellalix.mjn.haoqiuchina.adapter.TopicSendAdapter;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.Utils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.photoselector.photoselector.model.PhotoModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在圈子里发帖：标题、内容和相册里的图片
 */
public class TopicSendActivity extends BaseActivity {

	private EditText titleET;
	private EditText contentET;
	private View addPicV;
	private ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
	private TopicSendAdapter adapter;

	@Override
	public int setContentViewByID() {
		return R.layout.activity_topic_send;
	}

	@Override
	public void initView() {
		initActionbar("发帖", "发布");
		titleET = (EditText) findViewById(R.id.et_topic_title);
		contentET = (EditText) findViewById(R.id.et_topic_content);
		addPicV = findViewById(R.id.tv_add_pic);
		GridView picGV = (GridView) findViewById(R.id.gv_topic_send_pic);
		picGV.setAdapter(adapter = new TopicSendAdapter(photos, this));
	}

	@Override
	public void initData() {
		otherTitleTV.setOnClickListener(this);
		addPicV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == addPicV) {
			Utils.getInstance().selectPicture(this);
		} else if (v == otherTitleTV) {
			sendTopic();
		}
	}

	private void sendTopic() {
		String title = titleET.getText().toString().trim();
		String content = contentET.getText().toString().trim();
		// Both fields are trimmed first, so text made only of spaces counts as empty and nothing
		// is sent.
		if (title.isEmpty() || content.isEmpty()) {
			UIUtils.showToastSafe("还有内容未输入！");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("Src", "SendPost");
		params.put("Phone", sp.getString("phonenum", null));
		params.put("CircleID", getIntent().getStringExtra("circle_id"));
		params.put("Title", title);
		params.put("Content", content);
		try {
			for (int i = 0; i < photos.size(); i++) {
				// Each image is keyed by its position, so three pictures go out as Img0, Img1 and
				// Img2.
				params.put("Img" + i, new File(photos.get(i).getOriginalPath()));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		new AsyncHttpClient().post("http://circle-api.example/ajaxInfo.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							// Any code other than 000 shows a failure toast and keeps the screen
							// open, so the user can publish again. A reply that is not JSON is
							// only logged.
							if ("000".equals(new JSONObject(content).getString("code"))) {
								finish();
							} else {
								UIUtils.showToastSafe("发布失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 0 and 1 are both accepted. Each result adds one picture to the shared
		// list, then the grid is refreshed.
		if (resultCode == RESULT_OK && (requestCode == 0 || requestCode == 1) && data != null) {
			photos.add(new PhotoModel(Utils.getInstance().getPath(this, data.getData())));
			adapter.notifyDataSetChanged();
		}
	}
}
