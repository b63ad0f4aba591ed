/*
 * Runs phone registration. The phone number is checked, an SMS code is requested for country code
 * 86, and a 60-second countdown locks the button. Submitting the code comes back through SMSSDK's
 * event handler, which forwards each event to a Handler. On a confirmed submission the phone and
 * password are passed on to the profile step. Failures are reported by decoding a JSON status from
 * the error message.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import ellalix.mjn.haoqiuchina.utils.BaseUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {

	private EditText phoneET, codeET, passwordET, rPasswordET;
	private Button getCodeBTN, registBTN;
	private LinearLayout contentLL;
	private FrameLayout loadingFL;

	private String phonenum, password;

	private TimeCount timeCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The SMSSDK callback only packs event, result and data into a Message; all UI work
		// happens in the Handler, which runs on the thread it was created on, the main thread.
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = Message.obtain();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		super.onCreate(savedInstanceState);
	}

	@Override
	public int setContentViewByID() {
		return R.layout.activity_regist;
	}

	@Override
	public void initView() {
		initActionbar("注册");
		phoneET = (EditText) findViewById(R.id.et_phone);
		codeET = (EditText) findViewById(R.id.et_test_code);
		passwordET = (EditText) findViewById(R.id.et_password);
		rPasswordET = (EditText) findViewById(R.id.et_re_password);
		getCodeBTN = (Button) findViewById(R.id.btn_get_code);
		registBTN = (Button) findViewById(R.id.btn_regist);
		contentLL = (LinearLayout) findViewById(R.id.ll_content);
		loadingFL = (FrameLayout) findViewById(R.id.fl_loading);
		// Presumably gives the overlay a click listener so taps on it go to onClick rather than to
		// the form underneath.
		loadingFL.setOnClickListener(this);
	}

	@Override
	public void initData() {
		loadingFL.setVisibility(View.GONE);
		// 60000 ms total with a tick every 1000 ms, so the button counts down about a minute
		// before it can be used again.
		timeCount = new TimeCount(60000, 1000);
		getCodeBTN.setOnClickListener(this);
		registBTN.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Fields are read on every click, so regist() later passes the values that were entered
		// when the code was submitted.
		phonenum = phoneET.getText().toString().trim();
		String code = codeET.getText().toString().trim();
		password = passwordET.getText().toString().trim();
		String rPassword = rPasswordET.getText().toString().trim();

		if (v == getCodeBTN) {
			if (phonenum.isEmpty())
				BaseUtils.showToast("请输入手机号", false);
			else if (phonenum.length() != 11 || !phonenum.startsWith("1")) {
				UIUtils.showToastSafe("请输入正确的手机号格式");
				return;
			} else {
				// The countdown starts before the request, so the button is locked even if sending
				// fails.
				timeCount.start();
				SMSSDK.getVerificationCode("86", phonenum);
			}
		}
		if (v == registBTN) {
			if (phonenum.isEmpty())
				BaseUtils.showToast("请输入手机号", false);
			else if (code.isEmpty())
				BaseUtils.showToast("请输入验证码", false);
			else if (password.isEmpty() || rPassword.isEmpty())
				BaseUtils.showToast("密码或确认密码不能为空", false);
			else if (!password.equals(rPassword))
				BaseUtils.showToast("密码与确认密码不一致", false);
			else if (password.length() < 6 || password.length() > 16) {
				UIUtils.showToastSafe("密码应在6-16个字符之间");
			} else {
				// The loading overlay stays up until the Handler hides it on an error or this
				// screen closes on success.
				loadingFL.setVisibility(View.VISIBLE);
				SMSSDK.submitVerificationCode("86", phonenum, code);
			}
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			// A completed event calls regist() only for code submission; completion of a code
			// request does nothing further here.
			if (result == SMSSDK.RESULT_COMPLETE) {
				//回调完成
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					//提交验证码成功
					Log.i("code", data.toString());
					regist();
				}
			} else {
				((Throwable) data).printStackTrace();
				cn.smssdk.framework.utils.R.getStringRes(activity,
						"smssdk_network_error");
				try {
					JSONObject object = new JSONObject(((Throwable) data).getMessage());
					int errCode = object.getInt("status");
					// Status 518 and 520 have their own toasts; any other status, or a message
					// that is not such JSON, shows the generic server-error toast, and each branch
					// hides the overlay.
					if (errCode == 518) {
						UIUtils.showToastSafe("手机号不存在");
						loadingFL.setVisibility(View.GONE);
					} else if (errCode == 520) {
						UIUtils.showToastSafe("验证码不正确");
						loadingFL.setVisibility(View.GONE);
					} else {
						UIUtils.showToastSafe("服务器错误！");
						loadingFL.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UIUtils.showToastSafe("服务器错误！");
					loadingFL.setVisibility(View.GONE);
				}
			}
			return true;
		}
	});

	private void regist() {
		// The password goes to the next screen in the Intent; this screen finishes so back does
		// not return to the form.
		Intent intent = new Intent(RegistActivity.this, PerfectInfoActivity.class);
		intent.putExtra("phone", phonenum);
		intent.putExtra("PassWord", password);
		startActivity(intent);
		finish();
	}

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeBTN.setClickable(false);
			// Integer division gives whole seconds, so 59400 ms remaining shows "59s".
			getCodeBTN.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			getCodeBTN.setText("重新验证");
			getCodeBTN.setClickable(true);
		}
	}
}
