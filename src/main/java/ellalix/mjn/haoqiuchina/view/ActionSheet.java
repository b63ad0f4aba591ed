package ellalix.mjn.haoqiuchina.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 底部弹出的选项菜单：半透明背景，底部一列按钮(其它按钮在上，取消按钮在下)
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	private static final String ARG_CANCEL_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

	private ActionSheetListener listener;
	private boolean dismissed;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		Context context = getActivity();
		float density = getResources().getDisplayMetrics().density;
		int margin = (int) (8 * density);

		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(0x88000000);
		root.setClickable(true);
		if (args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
			root.setOnClickListener(this);
		}

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setClickable(true);
		panel.setPadding(margin, margin, margin, margin);
		root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		String[] titles = args.getStringArray(ARG_OTHER_TITLES);
		for (int i = 0; titles != null && i < titles.length; i++) {
			addButton(panel, titles[i], i, 0);
		}
		addButton(panel, args.getString(ARG_CANCEL_TITLE), -1, margin);
		return root;
	}

	private void addButton(LinearLayout panel, String title, int index, int topMargin) {
		Button button = new Button(getActivity());
		button.setText(title);
		button.setTag(index);
		button.setTextColor(index < 0 ? Color.RED : 0xFF007AFF);
		button.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = topMargin;
		panel.addView(button, params);
	}

	@Override
	public void onClick(View v) {
		// 其它按钮的tag是下标；取消按钮(-1)和背景(无tag)都算取消
		int index = v.getTag() == null ? -1 : (Integer) v.getTag();
		if (index >= 0 && listener != null) {
			listener.onOtherButtonClick(this, index);
		}
		dismiss(index < 0);
	}

	private void dismiss(boolean isCancel) {
		if (dismissed) {
			return;
		}
		dismissed = true;
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		if (listener != null) {
			listener.onDismiss(this, isCancel);
		}
	}

	public static class Builder {

		private FragmentManager fragmentManager;
		private String cancelButtonTitle;
		private String[] otherButtonTitles;
		private boolean cancelableOnTouchOutside;
		private ActionSheetListener listener;

		public Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			cancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			otherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public ActionSheet show() {
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_TITLE, cancelButtonTitle);
			args.putStringArray(ARG_OTHER_TITLES, otherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, cancelableOnTouchOutside);
			ActionSheet actionSheet = new ActionSheet();
			actionSheet.setArguments(args);
			actionSheet.listener = listener;
			fragmentManager.beginTransaction().add(android.R.id.content, actionSheet, "actionSheet")
					.commitAllowingStateLoss();
			return actionSheet;
		}
	}

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
