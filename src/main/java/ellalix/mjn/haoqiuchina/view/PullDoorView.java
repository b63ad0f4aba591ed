package ellalix.mjn.haoqiuchina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 推拉门：盖在主界面上的整屏图片，向上拉得够远就打开(隐藏)，拉得不够就弹回
 */
public class PullDoorView extends FrameLayout {

	private ImageView imageView;
	private float downY;

	public PullDoorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBgImage(int resId) {
		imageView.setImageResource(resId);
	}

	public ImageView getImageView() {
		return imageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = downY - event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			setTranslationY(-Math.max(dy, 0));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 拉过三分之一高度就开门，否则弹回原位
			if (event.getActionMasked() == MotionEvent.ACTION_UP && dy > getHeight() / 3) {
				setVisibility(GONE);
			}
			setTranslationY(0);
			break;
		}
		return true;
	}
}
