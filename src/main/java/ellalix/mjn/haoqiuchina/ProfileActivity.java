/*
 * Shows one profile picture full width, loading it from the "profile_url" extra into memory cache
 * only, and uses a placeholder when the URL is missing or empty or the load gives no bitmap.
 */
package ellalix.mjn.haoqiuchina;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ProfileActivity extends BaseActivity {
	private ImageView profileIV;

	@Override
	public int setContentViewByID() {
		return R.layout.activity_profile;
	}

	@Override
	public void initView() {
		initActionbar("高清头像");
		profileIV = (ImageView) findViewById(R.id.iv_profile);
	}

	@Override
	public void initData() {
		String profileUrl = getIntent().getStringExtra("profile_url");
		// Both null and "" count as no picture and fall to the placeholder below.
		if (profileUrl != null && !profileUrl.equals("")) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(false)
					.build();
			// loadImage fetches the bitmap without binding it to a view, so the listener has to
			// place it.
			ImageLoader.getInstance().loadImage(profileUrl, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					if (bitmap == null)
						profileIV.setImageDrawable(getResources().getDrawable(R.drawable.bg_avatar_placeholder));
					else {
						int width = profileIV.getWidth();
						// Scales to a square as wide as the view, so a 720-pixel-wide view gets a
						// 720×720 bitmap, whatever the source's aspect ratio.
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, width, false);
						profileIV.setImageBitmap(scaledBitmap);
					}
				}

				@Override
				public void onLoadingCancelled(String s, View view) {}
			});
		} else
			profileIV.setImageDrawable(getResources().getDrawable(R.drawable.bg_avatar_placeholder));
	}
}
