/*
 * Drives the look-around and main screens in Robolectric against the backend. Each test seeds
 * users, circles, posts or locations through call, then starts an activity and waits for its
 * background loads with waitUntil. It then checks toasts, view state and the intents the screen
 * starts. opened drains earlier intents so that each button check reads only its own.
 */
package ellalix.mjn.haoqiuchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ellalix.mjn.haoqiuchina.domain.Article;
import ellalix.mjn.haoqiuchina.utils.SharedPreferenceUtil;
import ellalix.mjn.haoqiuchina.view.PullDoorView;

public class MainScreenTest extends AppTestBase {

    /**
     * Reads nextStarted until it gives null, so the intent read after the click is the one this
     * click started and not one left by an earlier step.
     */
    private static String opened(View v) {
        while (nextStarted() != null) {
        }
        v.performClick();
        return nextStarted().getComponent().getClassName();
    }

    /** Job 5: look around lists the recommended posts, a failed pull ends; a click needs login, then opens the post. */
    @Test
    public void lookAroundListsPostsAndNeedsLogin() throws Exception {
        String phone = register("K" + newPhone().substring(5));
        String title = "T" + phone;
        call("Src", "CreateCircle", "Phone", phone, "Thumbnails1", picture(0xFF112233), "Title", "C" + phone,
                "Category", "a", "PageDesc", "d");
        // The new user owns only this circle, so entry 0 of Create is the one just made.
        String circle = new JSONObject(call("Src", "GetCreateCircle", "Phone", phone))
                .getJSONArray("Create").getJSONObject(0).getString("CircleID");
        call("Src", "SendPost", "Phone", phone, "CircleID", circle, "Title", title, "Content", "c");
        call("Src", "SendPost", "Phone", phone, "CircleID", circle, "Title", "B" + phone, "Content", "c");

        LookActivity look = start(LookActivity.class);
        ListView list = look.findViewById(R.id.lv_fragment_base);
        // getCount() > 1 is tested first so that getItemAtPosition(1) stays in range while the
        // list is still loading.
        waitUntil(() -> list.getCount() > 1 && title.equals(((Article) list.getItemAtPosition(1)).getArticleTitle()));
        HomeTest.failedPull(list, 200);
        // Before signIn, a click on that row must give the not-logged-in toast.
        list.performItemClick(null, 1, 1);
        assertEquals("您还未登陆，请先登录！", toast());
        signIn(phone);
        list.performItemClick(null, 1, 1);
        Intent page = nextStarted();
        assertEquals(TopicDetailActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(HomeTest.get(page.getStringExtra("load_url")).contains(title));
    }

    /** Job 6: tabs, the door picture after a location (the backend learns it), the red dot, the buttons;
     * the location's reply may come after the screen is left (left right after the location). */
    @Test
    public void mainScreenTabsLocationDotAndButtons() throws Exception {
        String me = register("M" + newPhone().substring(5));
        String other = register("N" + newPhone().substring(5));
        // other reports a point about 15 m from the device fix set below: 0.0001° of latitude is
        // about 11 m and 0.0001° of longitude at 33° S about 9 m. So other's nearby list should
        // hold me once the main screen sends its fix.
        call("Src", "GetHomeImg", "Phone", other, "Lng", "151.3217", "Lat", "-33.1234", "MsgID", "x");
        signIn(me);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-33.1235);
        location.setLongitude(151.3218);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        ActivityController<MainActivity> controller = launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity main = controller.get();
        ImageView door = ((PullDoorView) main.findViewById(R.id.pool_door)).getImageView();
        // Each getDrawable call builds a new Drawable, but drawables of one resource share a
        // ConstantState. Comparing that object tells whether the door still shows the start
        // picture.
        Drawable.ConstantState placeholder = main.getResources().getDrawable(R.drawable.start_bj_hand1).getConstantState();
        waitUntil(() -> door.getDrawable().getConstantState() != placeholder);
        assertTrue(call("Src", "GetNearby", "Phone", other, "Page", "1").contains(me));

        ViewPager pager = main.findViewById(R.id.vp_main);
        // Contact is clicked first so that each click moves the pager to a new page: 2, then 1,
        // then 0.
        main.findViewById(R.id.rb_contact).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.rb_topic).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.rb_home).performClick();
        assertEquals(0, pager.getCurrentItem());

        View dot = main.findViewById(R.id.iv_notify_point);
        assertEquals(View.GONE, dot.getVisibility());
        // pause().resume() reruns onResume, so the dot is expected to follow the stored state
        // without restarting the activity.
        SharedPreferenceUtil.setSharedIntData(main, "Notis_SP_My_state", 1);
        controller.pause().resume();
        assertEquals(View.VISIBLE, dot.getVisibility());

        assertEquals(CameraActivity.class.getName(), opened(main.findViewById(R.id.btn_camera)));
        assertEquals(CenterActivity.class.getName(), opened(main.findViewById(R.id.iv_center)));
        assertEquals(SearchActivity.class.getName(), opened(main.findViewById(R.id.et_search)));

        // This activity is only created, not started or resumed. The listener destroys it on the
        // first fix, and the wait shows the door picture still changes after that destroy.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).create();
        ImageView leftDoor = ((PullDoorView) left.get().findViewById(R.id.pool_door)).getImageView();
        left.get().mLocationClient.registerLocationListener(fix -> left.destroy());
        waitUntil(() -> leftDoor.getDrawable().getConstantState() != placeholder);
    }
}
