/*
 * Searches for users by a typed key and lists them. The search button calls searchFriends, which
 * posts the key together with the stored phone number to the server. Its callback either replaces
 * or extends the friends list that the adapter displays, then hides the loading overlay. Tapping a
 * row opens that user's profile screen. BaseActivity calls initView before initData, so every view
 * exists by the time initData wires it up.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import ellalix.mjn.haoqiuchina.adapter.AddFriendAdapter;
import ellalix.mjn.haoqiuchina.domain.NearbyInfo;
import ellalix.mjn.haoqiuchina.protocol.AddfriendProtocol;
import ellalix.mjn.haoqiuchina.utils.BaseUtils;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivtiy extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener {

	private EditText editFriend;
	private Button btnSearch;
	private ListView listView;
	private AsyncHttpClient client;
	private FrameLayout loadingFL;
	private PullToRefreshLayout refreshLayout;
	private ImageView ivBack;
	/**
	 * This is the same list instance handed to the adapter, so it is changed in place with clear,
	 * add and addAll and never reassigned; notifyDataSetChanged follows each change.
	 */
	private List<NearbyInfo> friends;
	private AddFriendAdapter adapter;
	/**
	 * Page counter: set to 1 by a fresh search, raised by an append (state 1), and lowered again
	 * if that append fails.
	 */
	private int pagenum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int setContentViewByID() {
		return R.layout.activity_addfriends;
	}

	@Override
	public void initData() {

		friends = new ArrayList<NearbyInfo>();
		client = new AsyncHttpClient();

		refreshLayout.setOnRefreshListener(this);

		adapter = new AddFriendAdapter(friends, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		pagenum = 0;

		listView.setOnItemClickListener(this);
		btnSearch.setOnClickListener(this);

	}

	@Override
	public void initView() {
		initActionbar("添加好友");

		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);

		editFriend = (EditText) findViewById(R.id.et_friend);
		btnSearch = (Button) findViewById(R.id.btn_search);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.lv_fragment_base);
		loadingFL = (FrameLayout) findViewById(R.id.fl_loading);
		// The overlay stays hidden until a search starts.
		loadingFL.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		if (v == btnSearch) {

			String numberString = editFriend.getText().toString().trim();
			// Because of trim, input of only spaces counts as empty and sends no request.
			if (numberString.isEmpty()) {
				BaseUtils.showToast("请输入好逑号或手机号", false);
			} else {

				loadingFL.setVisibility(View.VISIBLE);
				// A null layout means the search came from the button, so there is no pull gesture
				// to finish in the callbacks.
				searchFriends(null, 0);
			}

		}
		if (v == ivBack) {
			this.finish();
		}

	}

	// state 1 appends the next page, any other value reloads from the first page
	private void searchFriends(final PullToRefreshLayout layout, final int state) {
		// Example: a fresh search sets 1; two appends give 2 and then 3; if the third fails, the
		// failure handler restores 2.
		if (state == 1) {
			pagenum++;
		} else {
			pagenum = 1;
		}

		RequestParams params = new RequestParams();
		params.put("Src", "SearchFriend");
		params.put("Key", editFriend.getText().toString().trim());
		// This is the number saved under "phonenum" in the app preferences, or null if it was
		// never saved.
		params.put("Phone",
				getSharedPreferences("haoqiuapp", MODE_PRIVATE).getString(
						"phonenum", null));

		client.post("http://api.sample-app.example/ajaxInfo.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtils.e(content);
						List<NearbyInfo> nearbyInfos = AddfriendProtocol
								.getfriendListFromJson(content);

						// An append adds each result to the end; any other state clears old
						// results first, so nothing stale stays in the list.
						if (state == 1) {
							for (int i = 0; i < nearbyInfos.size(); i++) {

								friends.add(nearbyInfos.get(i));
							}
						} else {
							friends.clear();
							friends.addAll(nearbyInfos);
						}
						adapter.notifyDataSetChanged();
						loadingFL.setVisibility(View.GONE);
						if (layout != null) {
							layout.refreshFinish(0);
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (state == 1) {
							// Undoes the increment, so the next append asks for the same page
							// again.
							pagenum--;
						}
						loadingFL.setVisibility(View.GONE);
						UIUtils.showToastSafe("服务器错误！");
						if (layout != null) {
							// FAIL makes the layout end its animation in the failure state instead
							// of with result 0.
							layout.refreshFinish(PullToRefreshLayout.FAIL);
						}
					}

				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(this, FriendInfoActivity.class);
		// position indexes friends directly, because the adapter was built over this same list.
		intent.putExtra("friend_id", friends.get(position).getPhone());
		intent.putExtra("friend_name", friends.get(position).getUsername());
		intent.putExtra("friend_url", friends.get(position).getProfileUrl());
		UIUtils.startActivity(intent);

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull gestures only end the animation with result 0; neither of these handlers sends a
		// request.
		pullToRefreshLayout.refreshFinish(0);

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

		pullToRefreshLayout.refreshFinish(0);

	}

}
