/*
 * Login screen. It checks the phone and password on the device, shows a loading overlay, and posts
 * a Login request. On a "000" reply it stores the cloud token, phone and user id in the shared
 * preferences and connects to RongIM with the token. Only a successful IM connect broadcasts the
 * action that closes GuideActivity and then opens MainActivity. Codes "002" to "004", unparseable
 * replies and HTTP failures hide the overlay and show a toast. A RongIM error hides the overlay
 * and only logs.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import ellalix.mjn.haoqiuchina.utils.BaseUtils;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * doc:登陆界面
 */
public class LoginActivity extends BaseActivity {
    private TextView findPwdTV;
    private EditText phoneET;
    private EditText passwordET;
    private Button loginBTN;

    private String phone;
    private String password;
    /**
     * Loading overlay, visible from just before login() until a result arrives.
     */
    private FrameLayout loadingFL;

    @Override
    public int setContentViewByID() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {

        initActionbar("登录");
        findPwdTV = (TextView) findViewById(R.id.tv_forget_pwd);
        phoneET = (EditText) findViewById(R.id.et_phone);
        passwordET = (EditText) findViewById(R.id.et_password);
        loginBTN = (Button) findViewById(R.id.btn_login);
        loadingFL = (FrameLayout) findViewById(R.id.fl_loading);
        loadingFL.setVisibility(View.GONE);
        // The overlay gets a click listener so it takes taps instead of letting them reach the
        // form under it. onClick here has no branch for it.
        loadingFL.setOnClickListener(this);
    }

    @Override
    public void initData() {
        findPwdTV.setOnClickListener(this);
        loginBTN.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == findPwdTV) {
            BaseUtils.gotoAnotherActivity(this, FindPwdActivity.class, null, false);
        }
        if (v == loginBTN) {
            phone = phoneET.getText().toString().trim();
            password = passwordET.getText().toString().trim();
            // Checks run in order, and the first failure shows its toast. Example: "1380000000"
            // has 10 digits and is rejected, "23800000000" is rejected for not starting with "1",
            // and a 6-character password passes.
            if (phone.isEmpty()) {
                BaseUtils.showToast("请输入手机号", false);
            } else if (phone.length() != 11 || !phone.startsWith("1")) {
                UIUtils.showToastSafe("请输入正确的手机号格式");
            } else if (password.isEmpty()) {
                BaseUtils.showToast("请输入密码", false);
            } else if (password.length() < 6 || password.length() > 16) {
                UIUtils.showToastSafe("密码应在6-16个字符之间");
            } else {
                loadingFL.setVisibility(View.VISIBLE);
                login();
            }
        }
    }

    /**
     * 执行登录逻辑
     */
    private void login() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Src", "Login");
        params.put("Phone", phone);
        params.put("PassWord", password);

        client.post("http://app.sample.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtils.i("login_return_data received");
                try {
                    JSONObject object = new JSONObject(content);
                    String returnCode = object.getString("code");
                    if (returnCode.equals("000")) {
                        //user_id,token
                        String rcToken = object.getString("CloudToken");
                        String phonenum = object.getString("Phone");

                        // Three separate commits. LookActivity treats a stored rc_token as logged
                        // in, and FriendInfoActivity sends the stored phonenum with its requests.
                        sp.edit().putString("rc_token", rcToken).commit();
                        sp.edit().putString("phonenum", phonenum).commit();
                        String userid = object.getString("UID");
                        sp.edit().putString("sp_userid", userid).commit();


                        //用token连接融云IM服务器
                        try {
                            LogUtils.i("当前的TOKEN已获取");
                            if (rcToken != null) {
                                RongIM.connect(rcToken, new RongIMClient.ConnectCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        // This callback runs only after the token connects. The
                                        // overlay is hidden before the broadcast closes
                                        // GuideActivity and MainActivity opens.
                                        loadingFL.setVisibility(View.GONE);
                                        //发送广播
                                        Intent intent = new Intent("ellalix.mjn.haoqiu.finish_guide_activity");
                                        sendBroadcast(intent);

                                        BaseUtils.gotoAnotherActivity(activity, MainActivity.class, null, true);

                                    }

                                    @Override
                                    public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                                        loadingFL.setVisibility(View.GONE);
                                        LogUtils.i("rc_connect:failed====" + errorCode);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (returnCode.equals("002")) {
                        loadingFL.setVisibility(View.GONE);
                        UIUtils.showToastSafe("手机号未注册");
                    } else if (returnCode.equals("003")) {
                        loadingFL.setVisibility(View.GONE);
                        UIUtils.showToastSafe("密码错误");
                    } else if (returnCode.equals("004")) {
                        loadingFL.setVisibility(View.GONE);
                        UIUtils.showToastSafe("服务器偷懒了哦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable reply hides the overlay and shows the same message as code
                    // "004".
                    loadingFL.setVisibility(View.GONE);
                    UIUtils.showToastSafe("服务器偷懒了哦");
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // An HTTP failure also hides the overlay, so the form can be used again.
                loadingFL.setVisibility(View.GONE);
                UIUtils.showToastSafe("服务器偷懒了哦");
            }
        });
    }

}
