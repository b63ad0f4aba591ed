package ellalix.mjn.haoqiuchina.view.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择对话框：DatePicker加"确定"、"取消"两个按钮
 */
public class SlideDateTimePicker {

	private FragmentManager fragmentManager;
	private SlideDateTimeListener listener;
	private Date initialDate;
	private Date maxDate;

	private SlideDateTimePicker(Builder builder) {
		fragmentManager = builder.fragmentManager;
		listener = builder.listener;
		initialDate = builder.initialDate;
		maxDate = builder.maxDate;
	}

	public void show() {
		PickerDialogFragment fragment = new PickerDialogFragment();
		fragment.picker = this;
		fragment.show(fragmentManager, "slideDateTimePicker");
	}

	public static class PickerDialogFragment extends DialogFragment {

		private SlideDateTimePicker picker;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(picker.initialDate);
			final DatePicker datePicker = new DatePicker(getActivity());
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			datePicker.setMaxDate(picker.maxDate.getTime());
			return new AlertDialog.Builder(getActivity()).setView(datePicker)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
							picker.listener.onDateTimeSet(calendar.getTime());
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							picker.listener.onDateTimeCancel();
						}
					}).create();
		}
	}

	public static class Builder {

		private FragmentManager fragmentManager;
		private SlideDateTimeListener listener;
		private Date initialDate;
		private Date maxDate;

		public Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setListener(SlideDateTimeListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			this.initialDate = initialDate;
			return this;
		}

		public Builder setMaxDate(Date maxDate) {
			this.maxDate = maxDate;
			return this;
		}

		public SlideDateTimePicker build() {
			return new SlideDateTimePicker(this);
		}
	}
}
