/*
 * Common base for the app's screens. onCreate opens the "haoqiuapp" preferences and starts the SMS
 * SDK. It then removes the window title, inflates the layout chosen by setContentViewByID, and
 * calls initView before initData. Every onResume records the activity as the foreground one and
 * registers the RongIM friend provider and portrait-click listener again. The back key depends on
 * initActionbar: if it found a back arrow, the screen just finishes; if not, leaving takes a
 * second press within two seconds and exits the process.
 */
package ellalix.mjn.haoqiuchina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import ellalix.mjn.haoqiuchina.domain.Friend;
import ellalix.mjn.haoqiuchina.protocol.FriendProtocol;
import ellalix.mjn.haoqiuchina.utils.UIUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Set in onCreate, so it is null before that runs; the RongIM listeners read it as well.
	 */
	public SharedPreferences sp;
	/**
	 * Set in onCreate and cleared in onDestroy; the listeners use it as the Intent context.
	 */
	public Activity activity = null;

	public ImageView backIV;
	public TextView mainTitleTV;
	public TextView otherTitleTV;
	private String friendJson;

	// 短信验证 appkey
	public static final String SMS_CODE_APPKEY = "YOUR_SMS_APPKEY";
	// 短信验证SG
	public static final String SMS_CODE_SECRET = "YOUR_SMS_SECRET";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sp = getSharedPreferences("haoqiuapp", Context.MODE_PRIVATE);

		// 短信验证 初始化
		SMSSDK.initSDK(this, SMS_CODE_APPKEY, SMS_CODE_SECRET);

		activity = this;

		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(setContentViewByID());
		initView();
		initData();
	}

	/*
	 * 设置layout文件 的切换
	 */
	public abstract int setContentViewByID();

	public abstract void initView();

	public abstract void initData();

	/**
	 * Static, so all subclasses share it; it holds the most recently resumed screen.
	 */
	private static Activity mForegroundActivity = null;

	@Override
	protected void onResume() {
		super.onResume();
		mForegroundActivity = this;
		Log.d("ActivityTrace", getClass().getSimpleName());

		// Runs on every resume, so the registered listeners always use the sp and activity fields
		// of the screen now in front.
		initRongIM();
	}

	protected void initRongIM() {

		RongIM.setGetFriendsProvider(new RongIM.GetFriendsProvider() {

			@Override
			public List<RongIMClient.UserInfo> getFriends() {
				List<RongIMClient.UserInfo> infos = new ArrayList<RongIMClient.UserInfo>();
				// The friend list is kept as JSON in the preferences; if nothing is saved, an
				// empty list is returned.
				friendJson = sp.getString("sp_friend_data", null);
				if (friendJson != null) {

					List<Friend> friends = FriendProtocol
							.getFreindListFromJson(friendJson);
					for (Friend friend : friends) {
						RongIMClient.UserInfo info = new RongIMClient.UserInfo(friend.getUserPhone(),
								friend.getName(), friend.getHeadImgUri());
						infos.add(info);
					}
				}

				return infos;
			}
		});

		RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
			@Override
			public boolean onClickUserPortrait(Context context,
					RongIMClient.ConversationType conversationType, RongIMClient.UserInfo userInfo) {
				Intent intent;
				// User ids are compared with the stored phone number. If no number is saved, the
				// comparison is false and the friend screen opens.
				if (userInfo.getUserId().equals(sp.getString("phonenum", null))) {
					// 自已
					intent = new Intent(activity, CenterActivity.class);
					intent.putExtra("rc_user_id", userInfo.getUserId());
					UIUtils.startActivity(intent);
				} else {
					intent = new Intent(activity, FriendInfoActivity.class);
					intent.putExtra("friend_id", userInfo.getUserId());
					intent.putExtra("friend_name", userInfo.getName());
					intent.putExtra("friend_url", userInfo.getPortraitUri());
					UIUtils.startActivity(intent);
				}
				return true;
			}

			@Override
			public boolean onClickMessage(Context context,
					RongIMClient.Message message) {
				return false;
			}

		});

	}

	/**
	 * Static and shared across screens; message 0 clears it two seconds after the first press.
	 */
	private static boolean isExit = false;

	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 判断进行二次退出的标志
				isExit = false;
				break;
			}
			return true;
		}
	});

	@Override
	public void onBackPressed() {
		// backIV is null when initActionbar was never called or the layout has no iv_back, and
		// such a screen counts as the main screen.
		if (backIV == null) {
			// 主界面上 手机back键退出程序的具体实现
			exit();
		} else {
			finish();
		}
	}

	private void exit() {
		// Example: a press at 0 ms sets the flag and schedules its reset at 2000 ms. A second
		// press at 1500 ms finishes the screen and ends the process; a press at 2500 ms only shows
		// the toast again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);

		}
	}

	public void initActionbar(String mainTitle, String otherTitle) {
		backIV = (ImageView) findViewById(R.id.iv_back);

		if (backIV != null) {
			backIV.setOnClickListener(this);
		}
		mainTitleTV = (TextView) findViewById(R.id.tv_title_main);

		otherTitleTV = (TextView) findViewById(R.id.tv_title_other);

		// The layout must contain tv_title_main. A null otherTitle leaves the other title's
		// existing text unchanged.
		mainTitleTV.setText(mainTitle);

		if (otherTitle != null) {
			otherTitleTV.setText(otherTitle);
		}
	}

	public void initActionbar(String mainTitle) {
		initActionbar(mainTitle, null);
	}

	@Override
	public void onClick(View v) {
		if (v == backIV) {
			onBackPressed();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The field is cleared only if it still points here, because another screen may have
		// resumed since this one.
		if (mForegroundActivity == this) {
			mForegroundActivity = null;
		}
		activity = null;

		// Removes every SMS event handler, not only ones this screen added.
		SMSSDK.unregisterAllEventHandler();

	}

	public static Activity getForegroundActivity() {
		return mForegroundActivity;
	}


	
}
