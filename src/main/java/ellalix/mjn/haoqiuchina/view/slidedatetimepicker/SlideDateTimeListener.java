package ellalix.mjn.haoqiuchina.view.slidedatetimepicker;

import java.util.Date;

/**
 * 日期选择的回调：确定时onDateTimeSet，取消时onDateTimeCancel(可不实现)
 */
public abstract class SlideDateTimeListener {

	public abstract void onDateTimeSet(Date date);

	public void onDateTimeCancel() {
	}
}
