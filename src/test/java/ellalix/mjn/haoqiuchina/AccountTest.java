package ellalix.mjn.haoqiuchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;


public class AccountTest extends AppTestBase {

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void expectToast(Activity a, int id, String text) {
        click(a, id);
        waitUntil(() -> text.equals(toast()));
    }

    private static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("SMSSDK".equals(item.tag) && item.msg.contains(phone)) {
                code = item.msg.substring(item.msg.length() - 4);
            }
        }
        return code;
    }

    private static Intent opened() {
        Intent last = null;
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            last = i;
        }
        return last;
    }

    private static void fillSmsForm(Activity a, String phone, String password) {
        type(a, R.id.et_phone, phone);
        click(a, R.id.btn_get_code);
        type(a, R.id.et_test_code, smsCode(phone));
        type(a, R.id.et_password, password);
        type(a, R.id.et_re_password, password);
    }

    /** Job 2 (and issue 9): SMS code, PerfectInfo with avatar and nickname, Reg, then the own name in the center. */
    @Test
    public void registerWithCodeAvatarAndNickname() throws Exception {
        String phone = newPhone();
        String name = "R" + phone.substring(5);
        RegistActivity reg = start(RegistActivity.class);
        fillSmsForm(reg, phone, "123456");
        click(reg, R.id.btn_regist);
        Intent next = opened();
        assertEquals(PerfectInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));
        assertEquals("123456", next.getStringExtra("PassWord"));

        PerfectInfoActivity info = start(PerfectInfoActivity.class, next);
        click(info, R.id.profile_image);
        findText(info.getWindow().getDecorView(), "从相册获取").performClick();
        ShadowActivity shadow = shadowOf(info);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(0xFF00AA00))));
        Bitmap avatar = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        removeAppFolder();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", avatar));
        type(info, R.id.et_username, name);
        opened();
        click(info, R.id.tv_title_other);
        waitUntil(() -> info.isFinishing());
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());
        assertEquals(phone, prefs().getString("phonenum", null));
        assertTrue(prefs().getString("rc_token", "").startsWith(phone + "@"));

        CenterActivity center = start(CenterActivity.class);
        TextView username = center.findViewById(R.id.tv_username);
        waitUntil(() -> name.contentEquals(username.getText()));
    }

    /** Job 2: register form checks and the SMS failures (wrong code 520, no code sent 518). */
    @Test
    public void registerFormChecksAndCodeFailures() {
        RegistActivity reg = start(RegistActivity.class);
        expectToast(reg, R.id.btn_regist, "请输入手机号");
        type(reg, R.id.et_phone, "12345");
        expectToast(reg, R.id.btn_get_code, "请输入正确的手机号格式");
        type(reg, R.id.et_phone, newPhone());
        expectToast(reg, R.id.btn_regist, "请输入验证码");
        type(reg, R.id.et_test_code, "1234");
        expectToast(reg, R.id.btn_regist, "密码或确认密码不能为空");
        type(reg, R.id.et_password, "123456");
        type(reg, R.id.et_re_password, "1234567");
        expectToast(reg, R.id.btn_regist, "密码与确认密码不一致");
        type(reg, R.id.et_password, "123");
        type(reg, R.id.et_re_password, "123");
        expectToast(reg, R.id.btn_regist, "密码应在6-16个字符之间");
        type(reg, R.id.et_password, "123456");
        type(reg, R.id.et_re_password, "123456");
        expectToast(reg, R.id.btn_regist, "手机号不存在");

        String phone = newPhone();
        fillSmsForm(reg, phone, "123456");
        type(reg, R.id.et_test_code, smsCode(phone).equals("0000") ? "1111" : "0000");
        expectToast(reg, R.id.btn_regist, "验证码不正确");
        assertEquals(null, opened());
    }

    /** Job 3: login form checks, 002 and 003 from the backend, a failed request, success closes the guide and opens
     * the main screen. */
    @Test
    public void loginChecksErrorsAndSuccess() throws Exception {
        String phone = register("L" + newPhone().substring(5));
        GuideActivity guide = start(GuideActivity.class);
        LoginActivity login = start(LoginActivity.class);
        expectToast(login, R.id.btn_login, "请输入手机号");
        type(login, R.id.et_phone, "23456789012");
        expectToast(login, R.id.btn_login, "请输入正确的手机号格式");
        type(login, R.id.et_phone, newPhone());
        expectToast(login, R.id.btn_login, "请输入密码");
        type(login, R.id.et_password, "12345");
        expectToast(login, R.id.btn_login, "密码应在6-16个字符之间");
        type(login, R.id.et_password, "123456");
        expectToast(login, R.id.btn_login, "手机号未注册");
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "654321");
        expectToast(login, R.id.btn_login, "密码错误");
        backend.setDown(true);
        expectToast(login, R.id.btn_login, "服务器偷懒了哦");
        assertEquals(View.GONE, login.findViewById(R.id.fl_loading).getVisibility());
        backend.setDown(false);
        opened();

        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitUntil(() -> login.isFinishing() && guide.isFinishing());
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());
        assertEquals(phone, prefs().getString("phonenum", null));
        assertTrue(prefs().getString("rc_token", "").startsWith(phone + "@"));
        assertEquals(new JSONObject(call("Src", "Login", "Phone", phone, "PassWord", "123456")).getString("UID"),
                prefs().getString("sp_userid", null));
    }

    /** Job 4: find password by SMS code (a failed change says so); the new password logs in. */
    @Test
    public void findPasswordChangesIt() throws Exception {
        String phone = register("F" + newPhone().substring(5));
        FindPwdActivity find = start(FindPwdActivity.class);
        fillSmsForm(find, phone, "654321");
        backend.setDown(true);
        expectToast(find, R.id.btn_regist, "修改密码失败");
        assertEquals(View.GONE, find.findViewById(R.id.fl_loading).getVisibility());
        backend.setDown(false);
        expectToast(find, R.id.btn_regist, "修改密码成功");
        assertTrue(find.isFinishing());
        assertEquals("000", new JSONObject(call("Src", "Login", "Phone", phone, "PassWord", "654321")).getString("code"));
    }
}
