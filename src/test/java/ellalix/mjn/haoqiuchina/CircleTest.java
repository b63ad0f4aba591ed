/*
 * Each test registers fresh users and prepares circles, posts and memberships with direct backend
 * calls, then signs in and drives one circle screen, checking the result on screen or by asking
 * the backend again. List contents are read by asking adapters for their views, and navigation
 * through started, which skips intents of other types. Pictures reach the app by answering its
 * pending result requests with pick, and shows waits for an image by the 32-pixel width that
 * picture always produces.
 */
package ellalix.mjn.haoqiuchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Circles: page, creation, posts, search and members. */
public class CircleTest extends AppTestBase {

    /** Job 18: the circle page as stranger, member and creator. */
    @Test
    public void circlePage() throws Exception {
        // Names carry a full fresh phone number, so each user and circle title is unique within
        // the run.
        String creator = register("c" + newPhone()), member = register("m" + newPhone());
        String title = "圈" + newPhone(), id = circle(creator, title);
        // One seeded post makes the list hold the header plus one row, the count of 2 waited for
        // below.
        call("Src", "SendPost", "Phone", creator, "CircleID", id, "Title", "帖" + title, "Content", "正文");
        signIn(member);
        CircleActivity page = page(id, title);
        AdapterView<?> lv = page.findViewById(R.id.lv_fragment_base);
        // Adapter position 0 is the circle header; the waits and clicks below all use this one
        // instance.
        View head = lv.getAdapter().getView(0, null, lv);
        waitUntil(() -> lv.getAdapter().getCount() == 2 && text(head, R.id.tv_circle_info).equals("简介" + title));
        assertEquals(View.VISIBLE, head.findViewById(R.id.ll_unjoin).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.ll_joined).getVisibility());
        // Joining only sends an application, answered by a toast; the joined layout needs the
        // creator's approval through agree.
        head.findViewById(R.id.ib_join_circle).performClick();
        waitUntil(() -> "加入圈子的申请发送成功，对方正在审核！".equals(toast()));
        HomeTest.failedPull(lv, 200);
        // Clicking the header at position 0 starts nothing, while the post at position 1 opens its
        // detail with its title and topic URL.
        lv.performItemClick(null, 0, 0);
        assertNull(nextStarted());
        lv.performItemClick(null, 1, 0);
        Intent post = started(TopicDetailActivity.class);
        assertEquals("帖" + title, post.getStringExtra("title"));
        assertTrue(post.getStringExtra("load_url").contains("topic.php?ID="));

        agree(creator, member);
        // A new page is started after approval so the header is loaded again for the now approved
        // member.
        CircleActivity joined = page(id, title);
        AdapterView<?> lv2 = joined.findViewById(R.id.lv_fragment_base);
        View head2 = lv2.getAdapter().getView(0, null, lv2);
        waitUntil(() -> head2.findViewById(R.id.ll_joined).getVisibility() == View.VISIBLE);
        head2.findViewById(R.id.ib_circle_member).performClick();
        assertEquals(id, started(CircleMemberActivity.class).getStringExtra("circle_id"));
        joined.findViewById(R.id.ib_edit).performClick();
        assertEquals(id, started(TopicSendActivity.class).getStringExtra("circle_id"));
        // A member may leave, and the header turns back to the join layout.
        head2.findViewById(R.id.ib_exit_circle).performClick();
        waitUntil(() -> head2.findViewById(R.id.ll_unjoin).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, head2.findViewById(R.id.ll_joined).getVisibility());

        signIn(creator);
        View head3 = page(id, title).<AdapterView<?>>findViewById(R.id.lv_fragment_base).getAdapter().getView(0, null, null);
        waitUntil(() -> head3.findViewById(R.id.ll_joined).getVisibility() == View.VISIBLE);
        head3.findViewById(R.id.ib_exit_circle).performClick();
        // The creator's exit is refused with a toast read at once, without waiting on the backend.
        assertEquals("您是该圈子创建者，不能退出圈子。", toast());
    }

    /** Job 19: create a circle with labels and a gallery icon; the form's checks and the three-label limit. */
    @Test
    public void createCircle() throws Exception {
        String creator = register("c" + newPhone());
        signIn(creator);
        CircleCreateActivity a = start(CircleCreateActivity.class);
        View create = a.findViewById(R.id.tv_title_other);
        EditText name = a.findViewById(R.id.et_circle_name), info = a.findViewById(R.id.et_circle_info);
        // An empty form fails the first check before any label, icon or length rule.
        create.performClick();
        assertEquals("还有内容未输入！", toast());

        a.findViewById(R.id.et_circle_label).performClick();
        // The label screen is started for a result; its intent starts the real label screen, and
        // its reply is later fed back with receiveResult.
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        CircleLabelActivity l = start(CircleLabelActivity.class, ask.intent);
        View done = l.findViewById(R.id.tv_title_other);
        done.performClick();
        assertEquals("请选择至少一个标签", toast());
        AdapterView<?> gv = l.findViewById(R.id.gv_circle_label_group);
        CheckBox fourth = null;
        // Checks the first four labels; the fourth is refused with a toast and left unchecked, so
        // three remain.
        for (int i = 0; i < 4; i++) {
            fourth = gv.getAdapter().getView(i, null, gv).findViewById(R.id.rb_circle_label_item);
            fourth.performClick();
        }
        assertEquals("最多选择三个标签哦", toast());
        assertFalse(fourth.isChecked());
        done.performClick();
        // The label screen's result code and intent are handed to the create screen unchanged, as
        // on returning from it.
        assertEquals(502, shadowOf(l).getResultCode());
        shadowOf(a).receiveResult(ask.intent, 502, shadowOf(l).getResultIntent());
        // The three chosen labels come back joined by commas, in grid order.
        assertEquals("精选,青岛,电影", text(a.getWindow().getDecorView(), R.id.et_circle_label));

        String title = "圈" + newPhone().substring(5);
        name.setText(title);
        info.setText("简介");
        create.performClick();
        assertEquals("请给圈子选择一个头像", toast());
        // The icon opens a sheet whose gallery choice starts a request; pick answers it with a
        // PNG, then the following request is answered with an 8 by 8 bitmap in the data extra.
        a.findViewById(R.id.iv_circle_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        findText(a.getWindow().getDecorView(), "从相册获取").performClick();
        pick(a, Uri.fromFile(picture(0xFF00AA00)));
        removeAppFolder();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Eleven characters, one over the ten allowed for a name.
        name.setText("一二三四五六七八九十一");
        create.performClick();
        assertEquals("圈子名称不能超过10个字哦", toast());
        name.setText(title);
        // %051d of 0 gives 51 zeros, one over the fifty allowed for a description.
        info.setText(String.format("%051d", 0));
        create.performClick();
        assertEquals("圈子简介不能超过50个字哦", toast());
        info.setText("简介");
        create.performClick();
        // The screen finishes after a successful create; the backend's list of created circles
        // confirms the title.
        waitUntil(a::isFinishing);
        assertTrue(call("Src", "GetCreateCircle", "Phone", creator).contains("\"Title\":\"" + title + "\""));
    }

    /** Jobs 20, 18: a member sends a post with three pictures; it shows in the circle and they in the album. */
    @Test
    public void sendPost() throws Exception {
        String creator = register("c" + newPhone()), member = register("m" + newPhone());
        String title = "圈" + newPhone(), id = circle(creator, title);
        // Sends the member's join request directly, so agree has an application to approve.
        call("Src", "ApplicationCircle", "Phone", member, "CircleID", id);
        agree(creator, member);
        signIn(member);
        TopicSendActivity a = start(TopicSendActivity.class, intent(TopicSendActivity.class).putExtra("circle_id", id));
        View send = a.findViewById(R.id.tv_title_other);
        ((EditText) a.findViewById(R.id.et_topic_title)).setText("帖" + title);
        send.performClick();
        assertEquals("还有内容未输入！", toast());
        ((EditText) a.findViewById(R.id.et_topic_content)).setText("正文");
        // Each picture is added by tapping add and answering the gallery request, giving three
        // distinct files.
        for (int color : new int[] {0xFFCC3300, 0xFF33CC00, 0xFF0033CC}) {
            a.findViewById(R.id.tv_add_pic).performClick();
            pick(a, Uri.fromFile(picture(color)));
        }
        AdapterView<?> gv = a.findViewById(R.id.gv_topic_send_pic);
        assertEquals(3, gv.getAdapter().getCount());
        // Waiting for the 32-pixel bitmap shows the first picture file was really loaded into its
        // cell.
        shows(gv.getAdapter().getView(0, null, gv), R.id.iv_topic_send_pic);
        send.performClick();
        waitUntil(a::isFinishing);

        AdapterView<?> lv = page(id, title).findViewById(R.id.lv_fragment_base);
        // The header plus the newly sent post.
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        assertNotNull(findText(lv.getAdapter().getView(1, null, lv), "帖" + title));
        AdapterView<?> album = start(MyAblumActivity.class).findViewById(R.id.gv_my_album);
        waitUntil(() -> album.getAdapter().getCount() > 0);
        // The member is new, so the album holds only this post's three pictures.
        assertEquals(3, album.getAdapter().getCount());
        shows(album.getAdapter().getView(0, null, album), R.id.iv_photo);
    }

    /** Job 22: search circles by a part of the title; a row opens the circle; no match shows the dialog. */
    @Test
    public void searchCircles() {
        // The fresh number inside the title is the search key, so only this circle can match.
        String key = newPhone(), title = "搜" + key + "圈", id = circle(register("c" + newPhone()), title);
        SearchActivity a = start(SearchActivity.class);
        EditText et = a.findViewById(R.id.et_search);
        AdapterView<?> lv = a.findViewById(R.id.lv_circle);
        et.setText(key);
        a.findViewById(R.id.tv_search).performClick();
        // The list has no adapter until the search reply arrives.
        waitUntil(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(title, text(lv.getAdapter().getView(0, null, lv), R.id.tv_circle_name));
        lv.performItemClick(null, 0, 0);
        Intent open = started(CircleActivity.class);
        assertEquals(id, open.getStringExtra("circle_id"));
        assertEquals(title, open.getStringExtra("circle_name"));
        // A prefix plus a fresh number matches no title; the no-match dialog appears and the
        // earlier result is cleared from the list.
        et.setText("无" + newPhone());
        a.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("没有找到对应的圈子", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, lv.getCount());
    }

    /** Job 29: the member grid, creator first; a cell opens that member's info. */
    @Test
    public void circleMembers() throws Exception {
        String name = "c" + newPhone(), creator = register(name), member = register("m" + newPhone());
        String id = circle(creator, "圈" + newPhone());
        call("Src", "ApplicationCircle", "Phone", member, "CircleID", id);
        agree(creator, member);
        signIn(member);
        AdapterView<?> gv = start(CircleMemberActivity.class, intent(CircleMemberActivity.class).putExtra("circle_id", id))
                .findViewById(R.id.gv_member);
        waitUntil(() -> gv.getAdapter() != null);
        assertEquals(2, gv.getAdapter().getCount());
        // The creator's cell comes first, so the member sits at position 1.
        assertEquals(name, text(gv.getAdapter().getView(0, null, gv), R.id.tv_username));
        gv.performItemClick(null, 1, 0);
        assertEquals(member, started(FriendInfoActivity.class).getStringExtra("friend_id"));
    }

    /**
     * Creates the circle with a PNG icon, then reads the creator's created list; index 0 is this
     * circle because the creator is new and has made no other.
     */
    private static String circle(String creator, String title) {
        call("Src", "CreateCircle", "Phone", creator, "Thumbnails1", picture(0xFF996600), "Title", title,
                "Category", "电影", "PageDesc", "简介" + title);
        try {
            JSONArray list = new JSONObject(call("Src", "GetCreateCircle", "Phone", creator)).getJSONArray("Create");
            return list.getJSONObject(0).getString("CircleID");
        } catch (Exception e) {
            // Turns checked JSON errors into a test failure so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** The creator agrees to the member's pending join request. */
    private static void agree(String creator, String member) throws Exception {
        // Lists the creator's pending applications and approves each one from this member by its
        // application ID; with no such application nothing is sent.
        JSONArray list = new JSONArray(call("Src", "GetCircleApplyMember", "Phone", creator));
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("Phone").equals(member)) {
                call("Src", "GetAgreeCircleApplyMember", "ID", list.getJSONObject(i).getString("ID"));
            }
        }
    }

    private static CircleActivity page(String id, String name) {
        return start(CircleActivity.class, intent(CircleActivity.class).putExtra("circle_id", id).putExtra("circle_name", name));
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Answers the activity's last request for a result (gallery, crop) with this picture. */
    static void pick(Activity a, Uri uri) {
        // getNextStartedActivityForResult takes the oldest pending request off the queue, so each
        // call answers the next request in order.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(uri));
    }

    /** Waits until the cell's image is the 32-pixel test picture, loaded by the image loader. */
    static void shows(View cell, int id) {
        ImageView iv = cell.findViewById(id);
        // Only picture makes 32-pixel bitmaps, so the 8 by 8 crop bitmap or any other image does
        // not satisfy the wait.
        waitUntil(() -> iv.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 32);
    }

    /** The next started activity of this type, skipping others (e.g. gallery requests). */
    static Intent started(Class<?> type) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Takes intents off the queue, dropping those of other types, and retries on each
            // waitUntil round until one matches or the thirty seconds run out.
            for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
