/*
 * Covers the contacts tab and friend screens against the backend: the sorted friend list with its
 * index bar, remark and delete, phone-contact matching, add-friend search, the friend info page,
 * and IM friend select with the conversation list. befriend builds friendships through backend
 * calls alone. friendList signs in, opens the contacts page and waits for the expected row count.
 * rows flattens the list to text for one-line asserts, menu drives the long-press popup, and
 * started reports the next launched activity. friendList sets the static main that later steps
 * reuse, and the static contacts must be set before the Contacts provider is queried.
 */
package ellalix.mjn.haoqiuchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.Period;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;

public class FriendsTest extends AppTestBase {

    /**
     * Read by Contacts on each query, so it must be set before AddContactsActivity starts.
     */
    private static String[] contacts;

    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores every argument and returns one NUMBER row per entry, in array order.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String n : contacts) c.addRow(new Object[] {n});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * After from applies, every pending request to to whose Phone is from gets agreed, so repeated
     * applications are all accepted; if none matches, nothing is agreed and no error is raised.
     */
    private static void befriend(String from, String to) throws Exception {
        call("Src", "ApplyFriends", "Phone", from, "CPhone", to);
        JSONArray requests = new JSONArray(call("Src", "GetApplyMember", "Phone", to));
        for (int i = 0; i < requests.length(); i++) {
            if (from.equals(requests.getJSONObject(i).getString("Phone"))) {
                call("Src", "GetAgreeApplyMember", "ID", requests.getJSONObject(i).getString("ID"));
            }
        }
    }

    /**
     * Set by friendList; steps that use main rely on friendList having run first in the same test.
     */
    private static MainActivity main;

    /**
     * rows counts the three fixed rows on top plus the friends, e.g. four friends give 7; the
     * helper waits until the adapter count equals it.
     */
    private static ListView friendList(String me, int rows) {
        signIn(me);
        main = start(MainActivity.class);
        main.findViewById(R.id.rb_contact).performClick();
        findText(main.getWindow().getDecorView(), "通讯录").performClick();
        ListView list = main.findViewById(R.id.lv_friend_list);
        waitUntil(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Each row becomes "index:name " when its index header is visible, else "name ", e.g. "匹配通讯录 "
     * for a fixed row and "A:阿明123 " for the first A row; every row ends with a space.
     */
    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView index = row.findViewById(R.id.index);
            text.append(index.getVisibility() == View.VISIBLE ? index.getText() + ":" : "")
                    .append(((TextView) row.findViewById(R.id.name)).getText()).append(' ');
        }
        return text.toString();
    }

    private static void menu(ListView list, int position, String title) {
        // The long-click listener is called directly, and the menu is then read from the latest
        // popup, whose content is a ListView of MenuItems.
        list.getOnItemLongClickListener().onItemLongClick(list, list, position, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Every item whose title matches is clicked; when none matches, nothing happens.
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
                items.performItemClick(null, i, 0);
            }
        }
    }

    /**
     * Idles the main looper so posted starts run, then returns the next started intent's short
     * class name (".FriendInfoActivity" for a class in the app package) and each named extra, all
     * joined by single spaces; an absent extra appends "null".
     */
    private static String started(String... extras) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStarted();
        StringBuilder text = new StringBuilder(intent.getComponent().getShortClassName());
        for (String key : extras) text.append(' ').append(intent.getStringExtra(key));
        return text.toString();
    }

    private static Intent info(String phone, String name) {
        // The profile URL is handed on unchanged as profile_url, checked in
        // friendInfoAppliesChatsAndOpensHisPages.
        return new Intent(RuntimeEnvironment.getApplication(), FriendInfoActivity.class).putExtra("friend_id", phone)
                .putExtra("friend_name", name).putExtra("friend_url", "http://api.example/upload/x.png");
    }

    /** Job 14 and the pinyin order rule: sorted rows under the fixed ones, index bar, chat, remark, delete. */
    @Test
    public void friendListSortsIndexesChatsRenamesAndDeletes() throws Exception {
        // A suffix from a fresh phone number is appended to every name so rows from this run can
        // be told apart.
        String s = newPhone().substring(5);
        String me = register("我" + s);
        for (String name : new String[] {"张三", "阿明", "Bob", "8号"}) befriend(register(name + s), me);
        ListView list = friendList(me, 7);
        // "~" stands for s. The 8号 row sorts first under "#", then rows follow by pinyin or letter
        // initial (阿明 A, Bob B, 张三 Z), and each group shows its index once.
        assertEquals("匹配通讯录 群聊 添加好友 #:8号~ A:阿明~ B:Bob~ Z:张三~ ".replace("~", s), rows(list));
        shadowOf(list).performItemClick(0);
        assertEquals(".AddContactsActivity", started());
        shadowOf(list).performItemClick(2);
        assertEquals(".AddFriendActivtiy", started());

        // A ListView in touch mode keeps no selection, so touch mode is switched off before
        // getSelectedItemPosition is read.
        ReflectionHelpers.callInstanceMethod(main.getWindow().getDecorView().getViewRootImpl(), "ensureTouchModeLocally",
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        View bar = main.findViewById(R.id.qucikIndexBar);
        // The bar's height is split into 27 slots; 25.5/27 is the centre of slot 25 (counting from
        // 0) and selects row 6, the Z row, and moving to 26.5/27, slot 26, selects row 3, the "#"
        // row.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
        assertEquals(6, list.getSelectedItemPosition());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, bar.getHeight() * 26.5f / 27, 0));
        assertEquals(3, list.getSelectedItemPosition());

        shadowOf(list).performItemClick(4);
        // A friend row click (row 4 is 阿明) opens a dialog titled with that name.
        assertEquals("阿明" + s, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Row 5 is Bob; renaming him 老鲍 moves him under L, so the wait looks for "L:老鲍 ".
        menu(list, 5, "修改备注");
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).getRootView();
        ((EditText) dialog.findViewById(R.id.et_beizhu)).setText("老鲍");
        dialog.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> rows(list).contains("L:老鲍 "));

        // After the re-sort, 张三 is row 6; the backend's friend list no longer containing it
        // confirms the delete went through.
        menu(list, 6, "删除好友");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 6);
        assertEquals("删除好友成功", toast());
        assertEquals("匹配通讯录 群聊 添加好友 #:8号~ A:阿明~ L:老鲍 ".replace("~", s), rows(list));
        assertTrue(call("Src", "GetFriendsList", "Phone", me).indexOf("张三") < 0);
    }

    /** Job 15: the phone's contacts matched at the backend, a row opens the friend's info. */
    @Test
    public void matchContactsListsRegisteredOnes() {
        String s = newPhone().substring(5);
        String me = register("我" + s), friend = register("友" + s);
        // The friend's number is written with a country code, a dash and spaces, and "100" matches
        // no user, so exactly one matched row is expected.
        contacts = new String[] {"+86 " + friend.substring(0, 3) + "-" + friend.substring(3, 7) + " " + friend.substring(7), "100"};
        ProviderInfo provider = new ProviderInfo();
        // Registered under the contacts authority so the activity's contact queries reach
        // Contacts.
        provider.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(provider);
        signIn(me);
        ListView list = start(AddContactsActivity.class).findViewById(R.id.lv_face_result);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertNotNull(findText(list.getAdapter().getView(0, null, list), "友" + s));
        shadowOf(list).performItemClick(0);
        assertEquals(".FriendInfoActivity " + friend + " 友" + s, started("friend_id", "friend_name"));
    }

    /** Job 16: an empty key is refused, a failed search says so, a name part finds the user, a row opens the friend's info. */
    @Test
    public void addFriendSearchChecksKeyAndListsMatches() {
        String s = newPhone().substring(5);
        // other's name puts s between two characters; searching 寻 plus s checks that part of a
        // name finds the user.
        String me = register("我" + s), other = register("寻" + s + "人");
        signIn(me);
        AddFriendActivtiy activity = start(AddFriendActivtiy.class);
        activity.findViewById(R.id.btn_search).performClick();
        // An empty key is refused by a toast before any request.
        assertEquals("请输入好逑号或手机号", toast());
        ((EditText) activity.findViewById(R.id.et_friend)).setText("寻" + s);
        backend.setDown(true);
        activity.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> "服务器错误！".equals(toast()));
        // The failed search also hides the loading screen.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_loading).getVisibility());
        backend.setDown(false);
        activity.findViewById(R.id.btn_search).performClick();
        ListView list = activity.findViewById(R.id.lv_fragment_base);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertNotNull(findText(list.getAdapter().getView(0, null, list), other));
        shadowOf(list).performItemClick(0);
        assertEquals(".FriendInfoActivity " + other + " 寻" + s + "人", started("friend_id", "friend_name"));
    }

    /** Job 17: info from GetInfo, apply → 审核中, a friend's 聊天, his pages (a failed pull ends) and the big avatar. */
    @Test
    public void friendInfoAppliesChatsAndOpensHisPages() throws Exception {
        String s = newPhone().substring(5);
        String me = register("我" + s), friend = register("友" + s), other = newPhone();
        // other is registered with a full profile so the job, school and age fields can be
        // checked, and owns one circle for the circle list.
        call("Src", "Reg", "Phone", other, "PassWord", "123456", "HeadImg", picture(0xFF00FF00), "Name", "他" + s,
                "Sex", "女", "Job", "教师", "Birthday", "2000-01-01", "School", "北大", "ComeAndGo", "西湖");
        call("Src", "CreateCircle", "Phone", other, "Thumbnails1", picture(0xFF0000FF), "Title", "圈" + s,
                "Category", "a", "PageDesc", "d");
        // Only friend becomes me's friend, so the same button reads 申请好友 for other and 聊天 for
        // friend.
        befriend(friend, me);
        signIn(me);
        FriendInfoActivity activity = start(FriendInfoActivity.class, info(other, "他" + s));
        TextView add = activity.findViewById(R.id.tv_add_friend);
        waitUntil(() -> "申请好友".contentEquals(add.getText()));
        assertEquals("职业    教师", ((TextView) activity.findViewById(R.id.tv_user_work)).getText().toString());
        assertEquals("学校    北大", ((TextView) activity.findViewById(R.id.tv_user_school)).getText().toString());
        // Age is shown as whole years from the birthday to today.
        assertEquals("" + Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears(),
                ((TextView) activity.findViewById(R.id.tv_user_age)).getText().toString());
        add.performClick();
        waitUntil(() -> "审核中".contentEquals(add.getText()));
        assertTrue(call("Src", "GetApplyMember", "Phone", other).contains(me));

        activity.findViewById(R.id.tv_his_album).performClick();
        assertEquals(".UserPictureActivity " + other, started("friend_id"));
        activity.findViewById(R.id.tv_his_topic).performClick();
        assertEquals(".UserTopicActivity " + other, started("friend_id"));
        activity.findViewById(R.id.iv_profile).performClick();
        assertEquals(".ProfileActivity http://api.example/upload/x.png", started("profile_url"));
        activity.findViewById(R.id.tv_his_circle).performClick();
        // The circle intent is taken and started by hand to check its friend_id and its list.
        Intent circles = nextStarted();
        assertEquals(other, circles.getStringExtra("friend_id"));
        ListView list = start(UserCircleActivity.class, circles).findViewById(R.id.lv_fragment_base);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertNotNull(findText(list.getAdapter().getView(0, null, list), "圈" + s));
        // A positive dy pulls down, so each failed pull here is a reload.
        HomeTest.failedPull(list, 200);
        HomeTest.failedPull(start(UserTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserTopicActivity.class).putExtra("friend_id", other)).findViewById(R.id.lv_fragment_base), 200);

        TextView chat = start(FriendInfoActivity.class, info(friend, "友" + s)).findViewById(R.id.tv_add_friend);
        waitUntil(() -> "聊天".contentEquals(chat.getText()));
        chat.performClick();
        assertEquals("友" + s, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Job 31: friend select from the saved friends, portrait clicks in the chat, the conversation list tab, the tab made anew. */
    @Test
    public void imFriendSelectPortraitsAndConversationList() throws Exception {
        String s = newPhone().substring(5);
        String me = register("我" + s), friend = register("友" + s);
        befriend(friend, me);
        // The token comes from Login's CloudToken; both callbacks are empty and the test does not
        // wait for the outcome.
        RongIM.connect(new JSONObject(call("Src", "Login", "Phone", me, "PassWord", "123456")).getString("CloudToken"),
                new RongIMClient.ConnectCallback() {
                    public void onSuccess(String id) { }
                    public void onError(ErrorCode code) { }
                });
        // Three fixed rows plus the one friend.
        ListView list = friendList(me, 4);
        // Row 1 is the group-chat row; its select dialog lists the saved friends, here one.
        shadowOf(list).performItemClick(1);
        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, select.getListView().getAdapter().getCount());
        shadowOf(select).clickOnItem(0);
        AlertDialog chat = ShadowAlertDialog.getLatestAlertDialog();
        // The chat dialog's positive button carries the friend's name and opens his info; the
        // negative one opens CenterActivity for me.
        assertEquals("友" + s, chat.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        chat.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(".FriendInfoActivity " + friend + " 友" + s, started("friend_id", "friend_name"));
        chat.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(".CenterActivity " + me, started("rc_user_id"));

        findText(main.getWindow().getDecorView(), "会话列表").performClick();
        // The tag format is the one FragmentPagerAdapter gives its pages, "android:switcher:<pager
        // id>:<position>"; position 2 is the conversation tab.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":2");
        String shown = "";
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Joins the text of every visible ConversationListFragment, read with its view cast to
            // TextView.
            if (f instanceof ConversationListFragment && f.getUserVisibleHint()) shown += ((TextView) f.getView()).getText();
        }
        assertTrue(shown.contains("友" + s));
        // the contacts tab made anew shows its pages in its new pager
        HomeTest.remakeTab(main, 2);
        findText(main.getWindow().getDecorView(), "通讯录").performClick();
        // After the tab is detached and attached, clicking its label must still show the friend
        // list.
        assertTrue(main.findViewById(R.id.lv_friend_list).isShown());
    }
}
