/*
 * Reuses the user-picture screen for the logged-in user: it writes the stored phone number into
 * the friend_id extra before the superclass is created, then changes the title.
 */
package ellalix.mjn.haoqiuchina;

import android.os.Bundle;

/**
 * 我的相册：登录用户自己的 GetMemberGallery
 */
public class MyAblumActivity extends UserPictureActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("friend_id",
				getSharedPreferences("haoqiuapp", MODE_PRIVATE).getString("phonenum", null));
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		mainTitleTV.setText("我的相册");
	}
}
