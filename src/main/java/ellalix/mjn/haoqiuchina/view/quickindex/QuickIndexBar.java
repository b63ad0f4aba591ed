package ellalix.mjn.haoqiuchina.view.quickindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 快速索引条：竖排A-Z和#，触摸到的字母变化时通知监听器
 */
public class QuickIndexBar extends View {

	private static final String[] WORDS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lastIndex = -1;
	private OnTouchIndexListener listener;

	public QuickIndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchIndexListener(OnTouchIndexListener listener) {
		this.listener = listener;
	}

	private float cellHeight() {
		return getHeight() / (float) WORDS.length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = cellHeight();
		for (int i = 0; i < WORDS.length; i++) {
			float y = cell * i + (cell - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(WORDS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int index = (int) (event.getY() / cellHeight());
			if (index >= 0 && index < WORDS.length && index != lastIndex) {
				lastIndex = index;
				if (listener != null) {
					listener.onTouchIndex(WORDS[index]);
				}
			}
			break;
		default:
			lastIndex = -1;
			break;
		}
		return true;
	}

	public interface OnTouchIndexListener {
		void onTouchIndex(String word);
	}
}
