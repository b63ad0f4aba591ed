/*
 * Shows the user agreement page in a web view that is added to the screen's container layout; the
 * screen has no data to set up.
 */
package ellalix.mjn.haoqiuchina;

import android.widget.LinearLayout;

import ellalix.mjn.haoqiuchina.factory.WebviewFactory;

public class ProtocolActivity extends BaseActivity {
	@Override
	public int setContentViewByID() {
		return R.layout.activity_protocol;
	}

	@Override
	public void initView() {
		initActionbar("用户协议");
		LinearLayout containerLL = (LinearLayout) findViewById(R.id.ll_container);
		containerLL.addView(WebviewFactory.createWebView("http://app-server.example/User_Agreement.php"));
	}

	@Override
	public void initData() {

	}
}
