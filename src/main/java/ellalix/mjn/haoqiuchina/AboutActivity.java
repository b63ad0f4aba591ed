/*
 * Shows the about screen. initView finds the title bar and three text views. initData labels the
 * version view with the package version name and makes the activity the click listener of the
 * other two views. onClick then opens either a web page or the phone dialer, depending on which
 * view was tapped.
 */
package ellalix.mjn.haoqiuchina;

import android.view.View;
import android.widget.TextView;

import ellalix.mjn.haoqiuchina.utils.ActivityUtils;
import ellalix.mjn.haoqiuchina.utils.PackageUtils;

public class AboutActivity extends BaseActivity {
	private TextView webTV;
	private TextView phoneTV;
	private TextView versionNameTV;

	@Override
	public int setContentViewByID() {
		return R.layout.activity_about;
	}

	@Override
	public void initView() {

		initActionbar("关于好逑");
		webTV = (TextView) findViewById(R.id.tv_web);
		phoneTV = (TextView) findViewById(R.id.tv_phone);

		versionNameTV = (TextView) findViewById(R.id.tv_version_name);
	}

	@Override
	public void initData() {
		String versionName = PackageUtils.getVersionName();
		versionNameTV.setText("好逑\n" + "v" + versionName);
		webTV.setOnClickListener(this);
		phoneTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, so the back arrow set up by initActionbar keeps working.
		super.onClick(v);
		if(v == webTV) {
			ActivityUtils.startExplore(this, "http://www.sample-app.example");
		}
		if(v == phoneTV){
			ActivityUtils.openPhoneCall(this, "4000001234");
		}
		
	}
}
