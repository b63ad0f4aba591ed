/*
 * Resets a forgotten password in two steps: SMSSDK checks the phone number with an SMS
 * verification code, and only after the SDK confirms the code is the new password posted to the
 * server. onClick validates input and calls the SDK. SDK callbacks are forwarded into handler,
 * which starts the resend countdown after a code is sent, calls changePassword after the code is
 * accepted, and maps SDK error codes to toasts. changePassword sends phonenum and password as
 * captured on the most recent click. The full-screen loading overlay is shown before submitting
 * and hidden on each failure path, while success closes the screen.
 */
package ellalix.mjn.haoqiuchina;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import ellalix.mjn.haoqiuchina.utils.BaseUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity
{
    private FrameLayout loadingFL;
    private EditText phoneET;
    private EditText codeET;
    private EditText passwordET;
    private EditText rPasswordET;
    private Button getCodeBTN;
    private Button registBTN;
    private TimeCount timeCount;
    private String password;
    private String phonenum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each SDK callback is repacked into a Message and passed to handler, so the result is
        // handled on the thread that created handler rather than inside the SDK callback.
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
    public int setContentViewByID()
    {
        return R.layout.activity_find_pwd;
    }

    @Override
    public void initView()
    {
        initActionbar("找回密码");

        phoneET = (EditText) findViewById(R.id.et_phone);
        codeET = (EditText) findViewById(R.id.et_test_code);
        passwordET = (EditText) findViewById(R.id.et_password);
        rPasswordET = (EditText) findViewById(R.id.et_re_password);
        getCodeBTN = (Button) findViewById(R.id.btn_get_code);
        registBTN = (Button) findViewById(R.id.btn_regist);
        loadingFL = (FrameLayout) findViewById(R.id.fl_loading);
        // Clicks on the overlay reach onClick but match neither button, so while the overlay is
        // visible it only blocks touches to the views behind it.
        loadingFL.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        loadingFL.setVisibility(View.GONE);
        // The resend button counts down 60 seconds in 1-second ticks.
        timeCount = new TimeCount(60000, 1000);
        getCodeBTN.setOnClickListener(this);
        registBTN.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // All fields are read on every click. The two fields kept in members are what
        // changePassword sends later.
        phonenum = phoneET.getText().toString().trim();
        String code = codeET.getText().toString().trim();
        password = passwordET.getText().toString().trim();
        String rPassword = rPasswordET.getText().toString().trim();
        if(v == getCodeBTN)
        {
            if (phonenum.isEmpty())
            {
                BaseUtils.showToast("请输入手机号", false);
                return;
            }
            // Only an 11-character string starting with 1 passes, and the SMS code is then
            // requested for country code 86. The countdown starts only when the SDK reports the
            // code was sent.
            if (phonenum.length() == 11 && phonenum.startsWith("1")) {
                //手机号格式正确
                //发送验证码
                SMSSDK.getVerificationCode("86", phonenum);
            } else {
                UIUtils.showToastSafe("请输入正确的手机号格式");
                return;
            }
        }

        // Checks run in order and only the first failing one is reported. The length rule applies
        // only after the two passwords match.
        if(v == registBTN)
        {
            if (phonenum.isEmpty())
            {
                BaseUtils.showToast("请输入手机号", false);
            }
            else if (code.isEmpty())
            {
                BaseUtils.showToast("请输入验证码", false);
            } else if (password.isEmpty() || rPassword.isEmpty())
            {
                BaseUtils.showToast("密码或确认密码不能为空", false);
            } else if (!password.equals(rPassword)) {
                BaseUtils.showToast("密码与确认密码不一致", false);
            }
            else
            {
                //密码长度为6-16个字符

                if (password.length() < 6 || password.length() > 16) {
                    UIUtils.showToastSafe("密码应在6-16个字符之间");
                    return;
                }
                loadingFL.setVisibility(View.VISIBLE);//显示全屏loading动画
                // This only sends the code for checking. The password change happens later in
                // handler, once the SDK confirms the code.
                SMSSDK.submitVerificationCode("86", phonenum, code);
            }
        }
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick so it stays unclickable for the whole countdown
            // and shows the seconds left, so 45000 ms remaining shows 45s.
            getCodeBTN.setClickable(false);
            getCodeBTN.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish()
        {
            getCodeBTN.setText("重新验证");
            // Re-enabled after the minute passes so another code can be requested.
            getCodeBTN.setClickable(true);
        }
    }

    //修改密码
    private void changePassword() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Src", "ChangePassword");
        params.put("Phone", phonenum);
        params.put("PassWord", password);
        client.post("http://api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // A reply body of exactly 000 counts as success. Any other body is treated as
                // failure, and the overlay is hidden so the user can retry.
                if (content.equals("000"))
                {
                    UIUtils.showToastSafe("修改密码成功");
                    finish();
                } else
                {
                    UIUtils.showToastSafe("修改密码失败");
                    loadingFL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                UIUtils.showToastSafe("修改密码失败");
                loadingFL.setVisibility(View.GONE);
            }
        });
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;

            Log.e("event", "event=" + event);

            // Success and failure arrive through the same message, and event tells which SDK call
            // finished.
            if (result == SMSSDK.RESULT_COMPLETE) {
                //验证码发送成功后开始倒计时
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // The countdown starts only on a confirmed send, so a failed request does not
                    // lock the button for a minute.
                    timeCount.start();
                }

                //当短信验证成功并完成忘记密码
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    changePassword();
                }

            } else {
                ((Throwable) data).printStackTrace();
                cn.smssdk.framework.utils.R.getStringRes(activity, "smssdk_network_error");
                try {
                    // On failure, data is a Throwable whose message is parsed as JSON carrying a
                    // status code. Codes 518 and 520 get their own toasts, and any other code or
                    // an unparsable message falls back to the generic failure toast.
                    JSONObject object = new JSONObject(((Throwable) data).getMessage());
                    int errCode = object.getInt("status");
                    if (errCode == 518) {
                        UIUtils.showToastSafe("手机号格式不正确");
                        loadingFL.setVisibility(View.GONE);
                    } else if (errCode == 520) {
                        UIUtils.showToastSafe("验证码不正确");
                        loadingFL.setVisibility(View.GONE);
                    } else {
                        UIUtils.showToastSafe("修改密码失败");
                        loadingFL.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UIUtils.showToastSafe("修改密码失败");
                    loadingFL.setVisibility(View.GONE);
                }

            }
        }
    };
}
