package ellalix.mjn.haoqiuchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import ellalix.mjn.haoqiuchina.fragment.home.MyCircleFragment;
import ellalix.mjn.haoqiuchina.fragment.home.MyTopicFragment;
import ellalix.mjn.haoqiuchina.fragment.home.RecommendFragment;
import ellalix.mjn.haoqiuchina.protocol.ArticleProtocol;
import ellalix.mjn.haoqiuchina.protocol.CircleProtocol;
import ellalix.mjn.haoqiuchina.view.photoselector.photoselector.model.PhotoModel;
import ellalix.mjn.haoqiuchina.view.photoselector.photoselector.ui.PhotoPreviewActivity;

/** Jobs 7, 8, 9, 21, 28: the home tabs, the post page and the photo preview. */
public class HomeTest extends AppTestBase {


    /** Job 7: recommended posts show their texts; pull down reloads page 1, pull up appends page 2; a click opens the post. */
    @Test
    public void recommendedPosts() throws Exception {
        String name = "荐" + newPhone(), phone = register(name), circle = "荐圈" + newPhone(), id = circle(phone, circle, "精选");
        for (int i = 1; i <= 11; i++) {
            post(phone, id, name + i, picture(0xFF336699));
        }
        ListView list = list(page(phone, 0, 0, RecommendFragment.class));
        waitUntil(() -> list.getCount() == 10 && text(list, 0, R.id.tv_article_title).equals(name + 11));
        assertEquals(name, text(list, 0, R.id.tv_username));
        assertEquals("来自 " + circle, text(list, 0, R.id.tv_from_circle));
        assertTrue(text(list, 0, R.id.tv_send_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_article_img).getVisibility());

        post(phone, id, name + 12);
        drag(list, 200);
        waitUntil(() -> text(list, 0, R.id.tv_article_title).equals(name + 12));
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        failedPull(list, -200);
        drag(list, -200);
        waitUntil(() -> list.getCount() > 10);
        assertEquals(name + 2, text(list, 10, R.id.tv_article_title));

        shadowOf(list).performItemClick(0);
        Intent detail = nextStarted();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(name + 12, detail.getStringExtra("title"));
        assertEquals(name + 12 + "的正文", detail.getStringExtra("content"));
        assertTrue(get(detail.getStringExtra("load_url")).contains(name + 12));
    }

    /** Job 8: my topics lists the signed-in user's own posts only; the home tab made anew shows its pages again. */
    @Test
    public void myTopics() throws Exception {
        String phone = register("我" + newPhone()), other = register("他" + newPhone());
        post(phone, circle(phone, "我圈" + phone, "生活"), "我的帖" + phone);
        post(other, circle(other, "他圈" + other, "生活"), "他的帖" + other);
        ListView list = list(page(phone, 0, 1, MyTopicFragment.class));
        waitUntil(() -> list.getCount() > 0);
        assertEquals(1, list.getCount());
        assertEquals("我的帖" + phone, text(list, 0, R.id.tv_article_title));
        failedPull(list, 200);
        MainActivity main = (MainActivity) list.getContext();
        remakeTab(main, 0);
        assertTrue(((ViewGroup) main.findViewById(R.id.vp_main_home)).getChildAt(0).isShown());
    }

    /** Job 9: my circles: the create row, created and joined circles under their labels, clicks. */
    @Test
    public void myCircles() throws Exception {
        String phone = register("圈" + newPhone()), owner = register("主" + newPhone());
        String mine = "创" + phone, theirs = "加" + owner, theirsId = circle(owner, theirs, "精选");
        circle(phone, mine, "精选");
        join(phone, theirsId, owner);
        ListView list = list(page(phone, 0, 2, MyCircleFragment.class));
        waitUntil(() -> list.getCount() > 0);
        assertEquals(3, list.getCount());
        assertEquals("创建圈子", text(list, 0, R.id.tv_circle_name));
        assertEquals(mine, text(list, 1, R.id.tv_circle_name));
        assertEquals(theirs, text(list, 2, R.id.tv_circle_name));
        assertEquals("", text(list, 0, R.id.tv_circle_kind));
        assertEquals("我创建的圈子", text(list, 1, R.id.tv_circle_kind));
        assertEquals("我加入的圈子", text(list, 2, R.id.tv_circle_kind));
        failedPull(list, 200);

        shadowOf(list).performItemClick(0);
        assertEquals(CircleCreateActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(list).performItemClick(2);
        Intent circle = nextStarted();
        assertEquals(CircleActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals(theirs, circle.getStringExtra("circle_name"));
        assertEquals(theirsId, circle.getStringExtra("circle_id"));
    }

    /** Job 21: the post page loads its URL, a link opens another post page (this one stays), a pull down reloads the URL. */
    @Test
    public void postPage() throws Exception {
        String phone = register("页" + newPhone());
        post(phone, circle(phone, "页圈" + phone, "文化"), "页帖" + phone);
        String url = new JSONArray(call("Src", "GetPosts", "Phone", phone, "Page", "1")).getJSONObject(0).getString("Url");
        TopicDetailActivity page = start(TopicDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TopicDetailActivity.class).putExtra("load_url", url).putExtra("title", "页帖" + phone));
        WebView web = page.findViewById(R.id.wv);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("页帖" + phone, ((TextView) page.findViewById(R.id.tv_title_main)).getText().toString());

        String link = "http://api.example/User_Agreement.php";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent next = nextStarted();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("load_url"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        web.loadUrl("about:blank");
        View window = page.getWindow().getDecorView();
        drag(window, window.getHeight() / 2f, 200);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** Job 28: a post's picture opens the photo preview with the post's photos, from "position". */
    @Test
    public void photoPreview() throws Exception {
        String phone = register("照" + newPhone());
        post(phone, circle(phone, "照圈" + phone, "摄影"), "照帖" + phone, picture(0xFFCC0000), picture(0xFF00CC00));
        ListView list = list(page(phone, 0, 1, MyTopicFragment.class));
        waitUntil(() -> list.getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_article_img).performClick();
        Intent intent = nextStarted();
        @SuppressWarnings("unchecked")
        ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) intent.getSerializableExtra("photos");
        assertEquals(2, photos.size());
        assertTrue(photos.get(1).getOriginalPath().contains("/upload/"));
        PhotoPreviewActivity preview = start(PhotoPreviewActivity.class, intent.putExtra("position", 1));
        ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        waitUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
    }

    /** Rule for all lists: the protocol parsers give an empty list on text that is no JSON array. */
    @Test
    public void parsersGiveEmptyListsOnBadText() {
        for (String bad : new String[] {"", "{}", null}) {
            assertTrue(ArticleProtocol.getArticleListFromJson(bad).isEmpty());
            assertTrue(CircleProtocol.getCircleListFromJson(bad).isEmpty());
        }
    }

    /** A new circle of phone's with these labels; returns its id. */
    static String circle(String phone, String title, String labels) throws Exception {
        call("Src", "CreateCircle", "Phone", phone, "Thumbnails1", picture(0xFF00AA00), "Title", title,
                "Category", labels, "PageDesc", "圈子简介");
        return new JSONArray(call("Src", "SearchCircle", "Key", title, "Phone", phone)).getJSONObject(0).getString("CircleID");
    }

    /** phone asks to join the circle and its owner agrees. */
    static void join(String phone, String circleId, String owner) throws Exception {
        call("Src", "ApplicationCircle", "Phone", phone, "CircleID", circleId);
        String request = new JSONArray(call("Src", "GetCircleApplyMember", "Phone", owner)).getJSONObject(0).getString("ID");
        call("Src", "GetAgreeCircleApplyMember", "ID", request);
    }

    /** phone's post in the circle, with these picture files. */
    static void post(String phone, String circleId, String title, Object... pictures) {
        ArrayList<Object> form = new ArrayList<>(Arrays.asList("Src", "SendPost", "Phone", phone, "CircleID", circleId,
                "Title", title, "Content", title + "的正文"));
        for (int i = 0; i < pictures.length; i++) {
            form.addAll(Arrays.asList("Img" + i, pictures[i]));
        }
        call(form.toArray());
    }

    /** Detaches and attaches the main screen's tab fragment, as when its view is made anew. */
    static void remakeTab(MainActivity main, int tab) {
        FragmentManager manager = main.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + tab);
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
    }

    /** Signs in, starts MainActivity, turns its tab's (0 home, 1 topic) inner pager to page; the view of that page's fragment. */
    static View page(String phone, int tab, int page, Class<? extends Fragment> type) {
        signIn(phone);
        MainActivity main = start(MainActivity.class);
        ((ViewPager) main.findViewById(tab == 0 ? R.id.vp_main_home : R.id.vp_main_topic)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tabFragment : main.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : tabFragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(fragment)) {
                    return fragment.getView();
                }
            }
        }
        throw new AssertionError(type + " not shown");
    }

    static ListView list(View page) {
        return page.findViewById(R.id.lv_fragment_base);
    }

    /** The text the row shows in view id ("" when that view is hidden). */
    static String text(AbsListView list, int row, int id) {
        TextView view = list.getAdapter().getView(row, null, list).findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** A vertical drag by dy on the pull-to-refresh layout around content. */
    static void drag(View content, float dy) {
        drag((View) content.getParent(), 300, dy);
    }

    /** A vertical drag by dy from y, sent to the receiver (a layout or a window's decor view). */
    static void drag(View receiver, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        receiver.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        receiver.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        receiver.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** A pull by dy while the backend is down: the layout's tip shows, then hides when the request fails. */
    static void failedPull(View content, float dy) {
        ViewGroup layout = (ViewGroup) content.getParent();
        View tip = layout.getChildAt(dy > 0 ? 0 : 2);
        backend.setDown(true);
        drag(content, dy);
        assertEquals(View.VISIBLE, tip.getVisibility());
        waitUntil(() -> tip.getVisibility() == View.GONE);
        backend.setDown(false);
    }

    /** The page at url, fetched through the proxy setting as the WebView would. */
    static String get(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
