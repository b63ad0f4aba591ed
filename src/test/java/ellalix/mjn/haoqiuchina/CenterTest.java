/*
 * Drives the personal center, the user info editor and the settings screens against the backend,
 * each test signing in a freshly registered user where it needs one and then checking either the
 * screen or the backend's GetInfo reply. A click is shown to open a screen by emptying the
 * application's queue of started intents first and then reading the one intent the click adds.
 * Replies from the backend are awaited with waitUntil, while sheets and dialogs opened by a click
 * only need the main looper idled once.
 */
package ellalix.mjn.haoqiuchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CenterTest extends AppTestBase {

    /**
     * The loop empties the queue first, so the returned intent belongs to this click and not to an
     * earlier screen launch; it is null if the click starts nothing.
     */
    private static Intent open(View v) {
        while (nextStarted() != null) {
        }
        v.performClick();
        return nextStarted();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling runs what the click posted to the main looper, such as showing a sheet or dialog, so
     * the next findText can reach its views.
     */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 23: the center shows the own name; its rows, settings and user info open their screens. */
    @Test
    public void centerShowsNameAndOpensScreens() {
        // substring(5) keeps the last six digits, e.g. a newPhone of 13900123456 gives the name
        // C123456, unique within the run.
        String name = "C" + newPhone().substring(5);
        signIn(register(name));
        CenterActivity center = start(CenterActivity.class);
        // The name comes from the backend asynchronously, and waiting for it also means the rows
        // are in place.
        waitUntil(() -> name.equals(text(center, R.id.tv_username)));
        ListView rows = center.findViewById(R.id.lv_center_dashboard);
        View album = findText(rows, "我的相册");
        View notify = findText(rows, "我的通知");
        // Drains the intents queued while the center started, so each nextStarted below answers
        // the item click just before it.
        while (nextStarted() != null) {
        }
        // performItemClick needs the adapter position, which getPositionForView recovers from the
        // label view found by text.
        rows.performItemClick(album, rows.getPositionForView(album), 0);
        assertEquals(MyAblumActivity.class.getName(), nextStarted().getComponent().getClassName());
        rows.performItemClick(notify, rows.getPositionForView(notify), 0);
        assertEquals(NotifyTypeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(),
                open(center.findViewById(R.id.rl_setting)).getComponent().getClassName());
        assertEquals(UserInfoActivity.class.getName(),
                open(center.findViewById(R.id.rl_userinfo)).getComponent().getClassName());
    }

    /** Job 24: edit my info (sex sheet, birthday picker, cropped avatar, SetInfo) and the empty nickname check. */
    @Test
    public void editInfoSavesSexBirthdayAndName() throws Exception {
        String phone = register("E" + newPhone().substring(5));
        String name = "U" + phone.substring(5);
        // The avatar stored at registration, kept to prove at the end that the new avatar replaced
        // it.
        String head = new JSONObject(call("Src", "GetInfo", "Phone", phone)).getString("HeadImg");
        signIn(phone);
        UserInfoActivity info = start(UserInfoActivity.class);
        // The nickname starts with E once the screen's info request has answered.
        waitUntil(() -> text(info, R.id.et_nick).startsWith("E"));
        assertEquals(phone, text(info, R.id.et_phone));
        assertEquals("男", text(info, R.id.et_sex));

        tap(info.findViewById(R.id.et_sex));
        tap(findText(info.getWindow().getDecorView(), "女"));
        assertEquals("女", text(info, R.id.et_sex));
        tap(info.findViewById(R.id.et_birthday));
        // Confirming the date dialog unchanged keeps its initial date, which is expected to be
        // today in yyyy-MM-dd form.
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(info, R.id.et_birthday));

        ((TextView) info.findViewById(R.id.et_nick)).setText("");
        // With an empty nickname the save is refused with a toast at once, so no wait is needed
        // before reading it.
        info.findViewById(R.id.tv_title_other).performClick();
        assertEquals("昵称不能为空", toast());
        // The folder is removed so the avatar below is handled as on a first run, with no folder
        // present.
        removeAppFolder();
        // Feeds a bitmap under the data extra with request code 2 straight into onActivityResult,
        // standing for the cropped avatar without starting a crop screen.
        info.onActivityResult(2, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ((TextView) info.findViewById(R.id.et_nick)).setText(name);
        ((TextView) info.findViewById(R.id.et_job)).setText("教师");
        info.findViewById(R.id.tv_title_other).performClick();
        waitUntil(() -> "修改成功".equals(toast()));
        // Reading back from the backend checks that each edited field was sent, not only shown.
        JSONObject got = new JSONObject(call("Src", "GetInfo", "Phone", phone));
        assertEquals(name, got.getString("Name"));
        assertEquals("女", got.getString("Sex"));
        assertEquals(today, got.getString("Birthday"));
        assertEquals("教师", got.getString("Job"));
        assertNotEquals(head, got.getString("HeadImg"));
    }

    /** Job 27: settings open about (version 1.0) and the agreement page; the update check asks the backend. */
    @Test
    public void settingsAboutAgreementAndUpdate() {
        SettingActivity setting = start(SettingActivity.class);
        // The intents the settings clicks produced are used to start the about and agreement
        // screens, so they get exactly what settings passed.
        AboutActivity about = start(AboutActivity.class, open(setting.findViewById(R.id.tv_about)));
        assertTrue(text(about, R.id.tv_version_name).endsWith("v1.0"));
        ProtocolActivity protocol = start(ProtocolActivity.class, open(setting.findViewById(R.id.tv_protocol)));
        WebView web = protocol.findViewById(R.id.wv);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/User_Agreement.php"));

        setting.findViewById(R.id.tv_update).performClick();
        waitUntil(() -> "已经最新版了".equals(toast()));
        // A higher release makes the same check show the upgrade dialog; the finally block
        // restores 1 because the backend is static and shared by every later test.
        backend.setRelease("2");
        try {
            setting.findViewById(R.id.tv_update).performClick();
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("应用升级", shadowOf(dialog).getTitle().toString());
        } finally {
            backend.setRelease("1");
        }
    }
}
