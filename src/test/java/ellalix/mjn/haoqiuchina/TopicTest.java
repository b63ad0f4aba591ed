/*
 * Each test registers fresh users through call and the HomeTest helpers, opens one topic tab with
 * page, and waits for its list to fill. It then runs a failed pull on the list and checks the
 * intent a row click starts; for labels and subjects it also checks the screen that intent opens.
 * locate sets positions the way the main screen reports them, so the nearby distances are known in
 * advance.
 */
package ellalix.mjn.haoqiuchina;

import static ellalix.mjn.haoqiuchina.HomeTest.circle;
import static ellalix.mjn.haoqiuchina.HomeTest.failedPull;
import static ellalix.mjn.haoqiuchina.HomeTest.join;
import static ellalix.mjn.haoqiuchina.HomeTest.list;
import static ellalix.mjn.haoqiuchina.HomeTest.page;
import static ellalix.mjn.haoqiuchina.HomeTest.remakeTab;
import static ellalix.mjn.haoqiuchina.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

import backend.Backend;
import ellalix.mjn.haoqiuchina.fragment.topic.TopicCircleFragment;
import ellalix.mjn.haoqiuchina.fragment.topic.TopicLabelFragment;
import ellalix.mjn.haoqiuchina.fragment.topic.TopicNearFragment;
import ellalix.mjn.haoqiuchina.fragment.topic.TopicSubjectFragment;

/** Jobs 10 to 13: the topic tabs (circles, labels, nearby, special topics) and the screens they open. */
public class TopicTest extends AppTestBase {

    /** Job 10: the topic circles tab lists the user's circles, most members first; a click opens the circle; the tab made anew shows its pages. */
    @Test
    public void circlesByMembers() throws Exception {
        String phone = register("话" + newPhone()), owner = register("主" + newPhone());
        // Through join, phone becomes a member of owner's circle, which then counts 2 (creator
        // plus member) against 1 for phone's own circle, so it must sort first.
        String big = "大" + owner, bigId = circle(owner, big, "精选"), small = "小" + phone;
        circle(phone, small, "精选");
        join(phone, bigId, owner);
        ListView list = list(page(phone, 1, 0, TopicCircleFragment.class));
        waitUntil(() -> list.getCount() > 0);
        // After the first load, the list must hold exactly the two circles phone belongs to.
        assertEquals(2, list.getCount());
        assertEquals(big, text(list, 0, R.id.tv_circle_name));
        assertEquals("2圈友", text(list, 0, R.id.tv_circle_member_count));
        assertEquals(small, text(list, 1, R.id.tv_circle_name));
        failedPull(list, 200);
        shadowOf(list).performItemClick(0);
        Intent circle = nextStarted();
        assertEquals(CircleActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals(big, circle.getStringExtra("circle_name"));
        assertEquals(bigId, circle.getStringExtra("circle_id"));
        // The tab's list lives in MainActivity, which is reached through the list's context.
        MainActivity main = (MainActivity) list.getContext();
        remakeTab(main, 1);
        assertTrue(((ViewGroup) main.findViewById(R.id.vp_main_topic)).getChildAt(0).isShown());
    }

    /** Job 11: a label opens the list of its circles; a label without circles shows a dialog. */
    @Test
    public void labelsOpenCircleLists() throws Exception {
        // The circle carries two labels, 美食 and 电影, so it should be listed under 电影.
        String phone = register("标" + newPhone()), title = "影" + phone, id = circle(phone, title, "美食,电影");
        GridView grid = page(phone, 1, 1, TopicLabelFragment.class).findViewById(R.id.gv_circle_label_group);
        // The label grid holds 12 labels, with 电影 at position 2.
        assertEquals(12, grid.getCount());
        assertEquals("电影", text(grid, 2, R.id.tv_label_name));
        shadowOf(grid).performItemClick(2);
        Intent intent = nextStarted();
        assertEquals("电影", intent.getStringExtra("label_name"));
        ListView list = start(CircleListActivity.class, intent).findViewById(R.id.lv_fragment_base);
        waitUntil(() -> list.getCount() > 0);
        assertEquals(title, text(list, 0, R.id.tv_circle_name));
        failedPull(list, 200);
        shadowOf(list).performItemClick(0);
        assertEquals(id, nextStarted().getStringExtra("circle_id"));
        // A label that has circles must not have shown the no-circles dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A label built from 无 and the phone has no circles, so the dialog must appear.
        start(CircleListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CircleListActivity.class)
                .putExtra("label_name", "无" + phone));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有找到圈子哦", shadowOf(dialog).getMessage().toString());
    }

    /** Job 12 (and DistanceUtils' m / km text): nearby lists the others nearest first; a click opens friend info. */
    @Test
    public void nearbyOpensFriendInfo() throws Exception {
        String phone = register("近" + newPhone()), far = register("远" + newPhone());
        String nearName = "邻" + newPhone(), near = register(nearName);
        // Offsets are degrees of latitude; one degree is about 111.2 km on a 6371 km sphere. So
        // 0.0045 gives about 500 m and 0.0225 about 2502 m, shown as 500m and 2.5km.
        locate(phone, 0);
        locate(far, 0.0225);
        locate(near, 0.0045);
        ListView list = list(page(phone, 1, 2, TopicNearFragment.class));
        waitUntil(() -> list.getCount() > 0);
        // Nearest first: near at 500 m is row 0, and far at 2.5 km is row 1.
        assertEquals(nearName, text(list, 0, R.id.tv_username));
        assertEquals("500m", text(list, 0, R.id.tv_distance));
        assertEquals("2.5km", text(list, 1, R.id.tv_distance));
        failedPull(list, 200);
        shadowOf(list).performItemClick(0);
        Intent info = nextStarted();
        assertEquals(FriendInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(near, info.getStringExtra("friend_id"));
        assertEquals(nearName, info.getStringExtra("friend_name"));
        assertTrue(info.getStringExtra("friend_url").contains("/upload/"));
    }

    /** Job 13: special topics lists the backend's subjects; a click opens the subject page in its WebView. */
    @Test
    public void subjectsOpenSubjectPage() throws Exception {
        // Reads the Topics array from the data.json resource beside the Backend class, so the
        // expected count and titles follow that file rather than values written here.
        JSONArray topics = new JSONObject(new String(Backend.class.getResourceAsStream("data.json").readAllBytes(),
                StandardCharsets.UTF_8)).getJSONArray("Topics");
        ListView list = list(page(register("专" + newPhone()), 1, 3, TopicSubjectFragment.class));
        waitUntil(() -> list.getCount() > 0);
        assertEquals(topics.length(), list.getCount());
        // Row 1 must match the second topic in the file's order.
        String title = topics.getJSONObject(1).getString("Title");
        assertEquals(title, text(list, 1, R.id.tv_subject_title));
        failedPull(list, 200);
        shadowOf(list).performItemClick(1);
        Intent intent = nextStarted();
        String url = intent.getStringExtra("subject_url");
        // The subject_url page is fetched and must hold that title; the screen's WebView must then
        // load the same URL.
        assertTrue(HomeTest.get(url).contains(title));
        WebView web = start(SubjectDetailctivity.class, intent).findViewById(R.id.wv);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** Sends phone's location to the backend as the main screen does, offset degrees south of a common point. */
    private static void locate(String phone, double offset) {
        // Longitude is fixed at 121.47 and latitude moves south from -31.2, so offset 0.0045 sends
        // Lat -31.2045. MsgID is sent empty.
        call("Src", "GetHomeImg", "Phone", phone, "Lng", "121.47", "Lat", String.valueOf(-31.2 - offset), "MsgID", "");
    }
}
