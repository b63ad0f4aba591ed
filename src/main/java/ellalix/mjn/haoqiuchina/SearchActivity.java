/*
 * Searches circles by keyword and lists the matches; tapping a row opens that circle. The phone
 * number comes from preferences under "phonenum" and is sent with the keyword. Each search
 * replaces the list, and row taps read from the same list the adapter was built on.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ellalix.mjn.haoqiuchina.adapter.TopicCircleAdapter;
import ellalix.mjn.haoqiuchina.domain.Circle;
import ellalix.mjn.haoqiuchina.protocol.CircleProtocol;
import ellalix.mjn.haoqiuchina.utils.DialogUtils;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;

import java.util.List;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private EditText searchET;
	private TextView searchTV;
	private ListView circleLV;

	private List<Circle> circles;

	private String phonenum;

	@Override
	public int setContentViewByID() {
		return R.layout.activity_search;
	}

	@Override
	public void initView() {
		searchET = (EditText) findViewById(R.id.et_search);
		searchTV = (TextView) findViewById(R.id.tv_search);
		circleLV = (ListView) findViewById(R.id.lv_circle);
	}

	@Override
	public void initData() {
		// May be null if nothing was saved under that key; it is then sent as is.
		phonenum = sp.getString("phonenum", null);
		searchTV.setOnClickListener(this);
		circleLV.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == searchTV) {
			getCircles();
		}
	}

	private void getCircles() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("Src", "SearchCircle");
		params.put("Key", searchET.getText().toString().trim());
		params.put("Phone", phonenum);
		client.post("http://app-server.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtils.i("content=====" + content);
				// The parsed list is kept in a field because onItemClick looks rows up by position
				// in it.
				circles = CircleProtocol.getCircleListFromJson(content);
				// Null and empty both clear the list, so results from an earlier search do not
				// stay on screen under the "no matching circle" dialog.
				if (circles == null || circles.size() == 0) {
					circleLV.setAdapter(null);
					DialogUtils.showFailedDialog("没有找到对应的圈子", SearchActivity.this);
				} else {
					circleLV.setAdapter(new TopicCircleAdapter(circles, activity));
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position matches the index in circles because the adapter was built from that same
		// list.
		Intent intent = new Intent(this, CircleActivity.class);
		intent.putExtra("circle_name", circles.get(position).getCircleName());
		intent.putExtra("circle_id", circles.get(position).getCircleId());
		UIUtils.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back simply closes this screen.
		finish();
	}
}
