/*
 * Starts GuideActivity and checks its pager, the dot row that follows the current page, and the
 * screens its three buttons start, read one by one from nextStarted.
 */
package ellalix.mjn.haoqiuchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import org.junit.Test;

/** Job 1: the application and the guide screen. */
public class StartTest extends AppTestBase {

    @Test
    public void guideShowsPagesDotsAndButtons() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        LinearLayout dots = guide.findViewById(R.id.ll_point_group);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled());
        // Moving to page 2 must move the enabled state from the first dot to the third.
        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());

        guide.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        guide.findViewById(R.id.btn_regist).performClick();
        assertEquals(RegistActivity.class.getName(), nextStarted().getComponent().getClassName());
        guide.findViewById(R.id.tv_look).performClick();
        assertEquals(LookActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
