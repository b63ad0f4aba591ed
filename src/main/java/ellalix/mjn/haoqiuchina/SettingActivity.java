/*
 * Settings screen with three rows: about and protocol each open their own screen, and update runs
 * the update check against the server.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ellalix.mjn.haoqiuchina.utils.UpdateUtils;

public class SettingActivity extends BaseActivity {

	private TextView aboutTV;
	private TextView protocolTV;
	private TextView updateTV;

	@Override
	public int setContentViewByID() {
		return R.layout.activity_setting;
	}

	@Override
	public void initView() {
		initActionbar("设置");
		aboutTV = (TextView) findViewById(R.id.tv_about);
		protocolTV = (TextView) findViewById(R.id.tv_protocol);
		updateTV = (TextView) findViewById(R.id.tv_update);
	}

	@Override
	public void initData() {
		// The activity itself is the click listener, and onClick tells the rows apart by comparing
		// the clicked view with each stored field.
		aboutTV.setOnClickListener(this);
		protocolTV.setOnClickListener(this);
		updateTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class's click handling runs first, before the row checks.
		super.onClick(v);
		if (v == aboutTV) {
			startActivity(new Intent(this, AboutActivity.class));
		} else if (v == protocolTV) {
			startActivity(new Intent(this, ProtocolActivity.class));
		} else if (v == updateTV) {
			UpdateUtils.isNeedUpdate("http://api.example/ajaxInfo.php", this);
		}
	}
}
