package ellalix.mjn.haoqiuchina.view.photoselector.photoselector.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.view.photoselector.photoselector.model.PhotoModel;

import java.util.ArrayList;

/**
 * 图片预览：extras "photos"(图片列表)和"position"(从第几张开始)，整屏显示，左右滑动
 */
public class PhotoPreviewActivity extends Activity {

	private ArrayList<PhotoModel> photos;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photos = (ArrayList<PhotoModel>) getIntent().getSerializableExtra("photos");
		ViewPager viewPager = new ViewPager(this);
		viewPager.setBackgroundColor(Color.BLACK);
		viewPager.setAdapter(new PhotoPagerAdapter());
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		setContentView(viewPager);
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoPreviewActivity.this);
			String path = photos.get(position).getOriginalPath();
			// 本地路径没有scheme，加上file://
			if (!path.contains("://")) {
				path = "file://" + path;
			}
			ImageLoader.getInstance().displayImage(path, imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
