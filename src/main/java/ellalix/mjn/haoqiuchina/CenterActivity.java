/*
 * Shows the personal-centre screen. `initData` posts a GetInfo request for the stored phone
 * number, then fills the avatar and name from the reply. It also builds a two-row menu that opens
 * the album and notification screens. The notification row shows a dot when either of two
 * shared-preference flags equals 1. `onResume` redraws the list so the dot follows those flags.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.utils.BaseUtils;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.SharedPreferenceUtil;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class CenterActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	// view
	private RelativeLayout settingRL, usrInfoRL;
	private CircleImageView profileIV;
	private TextView usernameTV;
	private ListView dashboardLV;
	private String[] menuNames;
	private int[] menuIcons;
	private MyBaseAdapter adapter;
	private String userid;
	private ImageView detailIV;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// `rc_user_id` is read into `userid` before `super.onCreate` runs.
		Intent launchIntent = getIntent();
		if (launchIntent != null) {

			userid = launchIntent.getStringExtra("rc_user_id");

		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public int setContentViewByID() {
		return R.layout.activity_center;
	}

	@Override
	public void initView() {

		initActionbar("个人中心");
		usrInfoRL = (RelativeLayout) findViewById(R.id.rl_userinfo);
		profileIV = (CircleImageView) findViewById(R.id.iv_profile);
		usernameTV = (TextView) findViewById(R.id.tv_username);
		settingRL = (RelativeLayout) findViewById(R.id.rl_setting);

		dashboardLV = (ListView) findViewById(R.id.lv_center_dashboard);
	}

	@Override
	public void initData() {
		String phonenum = sp.getString("phonenum", null);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Src", "GetInfo");
		params.put("Phone", phonenum);
		client.post("http://api.backend.example/ajaxInfo.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						LogUtils.i("return data ====" + content);
						try {
							JSONObject object = new JSONObject(content);
							String profileUrl = object.getString("HeadImg");
							String name = object.getString("Name");
							// The three placeholders show the default avatar while loading, for an
							// empty address and on failure; caching is off, so a changed avatar is
							// fetched again.
							DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
							.showImageForEmptyUri(R.drawable.user_avatar_default)
							.showImageOnLoading(R.drawable.user_avatar_default)
							.showImageOnFail(R.drawable.user_avatar_default)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
							ImageLoader.getInstance().displayImage(
									profileUrl,
									profileIV,
									options);
							usernameTV.setText(name);
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});

		menuNames = new String[] { "我的相册", "我的通知" };
		// There are three icons but only two names; `getCount` uses `menuNames`, so only the first
		// two icons appear.
		menuIcons = new int[] { R.drawable.dashboard_icon_like_topic,
				R.drawable.bashboard_icon_join_circle,
				R.drawable.dashboard_icon_my_create };
		usrInfoRL.setOnClickListener(this);
		settingRL.setOnClickListener(this);
		dashboardLV.setAdapter(adapter = new MyBaseAdapter());
		dashboardLV.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions match `menuNames`: 0 is the album and 1 the notifications.
		switch (position) {
		case 0:
			intent = new Intent(this, MyAblumActivity.class);
			UIUtils.startActivity(intent);
			break;
		case 1:
			intent = new Intent(this, NotifyTypeActivity.class);
			UIUtils.startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawing the rows re-reads the notification flags, so a dot cleared on another screen
		// goes away when this one returns.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// 实现adapter
	private class MyBaseAdapter extends BaseAdapter {

		/**
		 * Rows come only from the two arrays; `getItem` and `getItemId` are placeholders, and
		 * clicks use only the position.
		 */
		@Override
		public int getCount() {
			return menuNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row; `convertView` is not reused.
			View view = UIUtils.inflate(R.layout.lv_center_item);
			CircleImageView iconIV = (CircleImageView) view
					.findViewById(R.id.iv_dashboard_icon);
			TextView jifenTV = (TextView) view.findViewById(R.id.tv_jifen);
			TextView nameTV = (TextView) view
					.findViewById(R.id.tv_dashboard_name);
			ImageView notifyIV = (ImageView) view
					.findViewById(R.id.iv_notify_center_point);
			nameTV.setText(menuNames[position]);
			iconIV.setImageResource(menuIcons[position]);
			// The dot shows only on row 1, when either preference equals 1; an absent key reads as
			// 0 and hides it.
			if (position == 1) {
				if (SharedPreferenceUtil.getSharedIntData(BaseApplication.getApplication(),
						"Notis_SP_cicle_state", 0) == 1
						|| SharedPreferenceUtil.getSharedIntData(BaseApplication.getApplication(),
								"Notis_SP_My_state", 0) == 1) {
					notifyIV.setVisibility(View.VISIBLE);
				}else{
					notifyIV.setVisibility(View.GONE);
				}
			}else {
				notifyIV.setVisibility(View.GONE);
			}
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Views are matched by identity against the stored fields; the two checks are independent,
		// and a click on any other view does nothing here.
		if (v == settingRL) {
			BaseUtils.gotoAnotherActivity(this, SettingActivity.class, null,
					false);
		}
		if (v == usrInfoRL) {
			BaseUtils.gotoAnotherActivity(this, UserInfoActivity.class, null,
					false);
		}
	}
}
