/*
 * Handles push broadcasts whose extra JSON carries a type of friend or circle, and ignores any
 * other type or an extra that cannot be parsed. A received notification sets that type's stored
 * state to 1. An opened one starts the matching notice screen and sets the state to 2.
 */
package ellalix.mjn.haoqiuchina;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import ellalix.mjn.haoqiuchina.utils.SharedPreferenceUtil;

import org.json.JSONObject;

/**
 * 推送：{"type":"friend"} 好友申请，{"type":"circle"} 入圈申请
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String type;
		try {
			type = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).getString("type");
		} catch (Exception e) {
			return;
		}
		boolean friend = "friend".equals(type);
		if (!friend && !"circle".equals(type)) {
			return;
		}
		String stateKey = friend ? "Notis_SP_My_state" : "Notis_SP_cicle_state";

		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			SharedPreferenceUtil.setSharedIntData(context, stateKey, 1);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent notifyIntent = new Intent(context, friend ? NotifyActivity.class : NotifyCircleActivity.class);
			notifyIntent.putExtra("type_name", friend ? "加我的" : "进圈的");
			// A receiver has no activity task of its own, so this flag is needed to start an
			// activity from here.
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(notifyIntent);
			SharedPreferenceUtil.setSharedIntData(context, stateKey, 2);
		}
	}
}
