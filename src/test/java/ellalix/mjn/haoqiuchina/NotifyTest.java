/*
 * Sends JPush broadcasts to the app and checks the effects: the main screen's dot, the two dots on
 * NotifyTypeActivity's rows, and the screen an opened notification starts with its type_name and
 * stored state. It also checks the request rows' agree and ignore buttons, whose results are read
 * back from the backend. push idles the main looper, so each check after it sees what the receiver
 * did.
 */
package ellalix.mjn.haoqiuchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class NotifyTest extends AppTestBase {

    /**
     * The category is the app's package, and EXTRA_EXTRA carries the type as JSON; type friend
     * gives {"type":"friend"}. Idling the main looper runs the receiver before push returns.
     */
    private static void push(String action, String type) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).addCategory("ellalix.mjn.haoqiuchina")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\"}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts a fresh MainActivity on every call, so the visibility reflects the state at that
     * moment.
     */
    private static int mainDot() {
        return start(MainActivity.class).findViewById(R.id.iv_notify_point).getVisibility();
    }

    /**
     * Gives one character per row for the first two rows, 1 when the row's center dot is visible.
     * The friend push gives 10 and the circle push 01, so row 0 is the friend row and row 1 the
     * circle row.
     */
    private static String dots(ListView types) {
        String text = "";
        for (int i = 0; i < 2; i++) {
            text += shown(types.getAdapter().getView(i, null, types), R.id.iv_notify_center_point) ? 1 : 0;
        }
        return text;
    }

    /**
     * Idles the looper so that a start posted by the receiver or a click has happened. Then it
     * describes the next started intent, e.g. .NotifyActivity 加我的 2: the short class name, the
     * type_name extra and the int stored under stateKey, 0 when absent.
     */
    private static String opened(String stateKey) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStarted();
        return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("type_name") + " " + prefs().getInt(stateKey, 0);
    }

    /**
     * Opens the screen with type_name and waits until its adapter holds exactly rows rows, so the
     * caller can bind rows by position.
     */
    private static ListView list(Class<? extends BaseActivity> type, String typeName, int rows) {
        ListView list = start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("type_name", typeName))
                .findViewById(R.id.lv_notify);
        waitUntil(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Job 25: a friend push sets the dots and opens 加我的; 同意 makes friends, 忽略 drops the request. */
    @Test
    public void friendPushSetsDotsAndRequestsAreAgreedOrIgnored() {
        String s = newPhone().substring(5);
        String me = register("我" + s), first = register("甲" + s), second = register("乙" + s);
        // first asks before second; the row order checked below depends on this.
        call("Src", "ApplyFriends", "Phone", first, "CPhone", me);
        call("Src", "ApplyFriends", "Phone", second, "CPhone", me);
        signIn(me);
        assertEquals(View.GONE, mainDot());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "friend");
        assertEquals(View.VISIBLE, mainDot());
        assertEquals("10", dots(start(NotifyTypeActivity.class).findViewById(R.id.lv_notify_message)));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "friend");
        assertEquals(".NotifyActivity 加我的 2", opened("Notis_SP_My_state"));
        ListView list = list(NotifyActivity.class, "加我的", 2);
        // Rows come newest first, so row 0 is second's request, which gets ignored, and row 1 is
        // first's, which gets agreed.
        View ignored = list.getAdapter().getView(0, null, list), agreed = list.getAdapter().getView(1, null, list);
        assertEquals("乙" + s + " 想要加你为好友", text(ignored, R.id.tv_notify_username) + " " + text(ignored, R.id.tv_notify_content));
        assertEquals("甲" + s, text(agreed, R.id.tv_notify_username));
        // Both clicks finish asynchronously, so the test waits until each row shows tv_agreeed
        // before reading its text.
        agreed.findViewById(R.id.tv_notify_agree).performClick();
        ignored.findViewById(R.id.tv_notify_ignore).performClick();
        waitUntil(() -> shown(agreed, R.id.tv_agreeed) && shown(ignored, R.id.tv_agreeed));
        assertEquals("已同意 已忽略", text(agreed, R.id.tv_agreeed) + " " + text(ignored, R.id.tv_agreeed));
        assertFalse(shown(agreed, R.id.ll_notify_button_group) || shown(ignored, R.id.ll_notify_button_group));
        // scrolled away and back, both rows are bound again from their items
        View back = list.getAdapter().getView(0, null, list), back1 = list.getAdapter().getView(1, null, list);
        assertEquals("已同意 已忽略", text(back1, R.id.tv_agreeed) + " " + text(back, R.id.tv_agreeed));
        assertFalse(shown(back, R.id.ll_notify_button_group) || shown(back1, R.id.ll_notify_button_group));
        // Agreeing must have made first a friend, and ignoring must have dropped second's request
        // without a friendship.
        String friends = call("Src", "GetFriendsList", "Phone", me);
        assertTrue(friends.contains(first) && !friends.contains(second));
        assertFalse(call("Src", "GetApplyMember", "Phone", me).contains(second));
    }

    /** Job 25: a circle push sets the circle dot and opens 进圈的; NotifyTypeActivity's rows open both lists. */
    @Test
    public void circlePushAndTypeRowsOpenTheirLists() throws Exception {
        String s = newPhone().substring(5);
        String me = register("主" + s), applicant = register("丙" + s);
        call("Src", "CreateCircle", "Phone", me, "Thumbnails1", picture(0xFF0000FF), "Title", "圈" + s, "Category", "a", "PageDesc", "d");
        String circle = new JSONObject(call("Src", "GetCreateCircle", "Phone", me)).getJSONArray("Create").getJSONObject(0).getString("CircleID");
        call("Src", "ApplicationCircle", "Phone", applicant, "CircleID", circle);
        signIn(me);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "circle");
        assertEquals(View.VISIBLE, mainDot());
        ListView types = start(NotifyTypeActivity.class).findViewById(R.id.lv_notify_message);
        // Only the circle push has come, so only row 1's dot is lit.
        assertEquals("01", dots(types));
        // A row click starts NotifyActivity for both types, whereas opening a circle notification
        // further down starts NotifyCircleActivity.
        shadowOf(types).performItemClick(1);
        assertEquals(".NotifyActivity 进圈的 2", opened("Notis_SP_cicle_state"));
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "friend");
        shadowOf(types).performItemClick(0);
        assertEquals(".NotifyActivity 加我的 2", opened("Notis_SP_My_state"));
        // Both lists have been opened, so rebuilding the rows shows neither dot.
        assertEquals("00", dots(types));

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "circle");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "circle");
        assertEquals(".NotifyCircleActivity 进圈的 2", opened("Notis_SP_cicle_state"));
        ListView list = list(NotifyCircleActivity.class, "进圈的", 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("丙" + s + " 申请加入圈子【圈" + s + "】", text(row, R.id.tv_notify_username) + " " + text(row, R.id.tv_notify_content));
    }
}
