/*
 * Welcome screen: a three-page ViewPager of guide layouts, a row of dot indicators, and entries to
 * login, register and browse. initData registers a receiver for the "finish_guide_activity"
 * action, and LoginActivity broadcasts that action after a successful login and IM connect, which
 * closes this screen. onDestroy unregisters the receiver. The dots follow the selected page
 * through previousPoint: one dot is enabled at a time.
 */
package ellalix.mjn.haoqiuchina;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ellalix.mjn.haoqiuchina.utils.BaseUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 欢迎页面
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager guideVP;
    private Button loginBTN;
    private Button registBTN;
    private TextView lookTV;
    private LinearLayout pointGroupLL;
    private List<View> views;
    /**
     * Index of the one enabled dot. It is also the page index, because each page gets exactly one
     * dot, added in order.
     */
    private int previousPoint;
    private MyFinishReceiver receiver;


    @Override
    public int setContentViewByID() {

        return R.layout.activity_guide;
    }

    @Override
    public void initView() {

        guideVP = (ViewPager) findViewById(R.id.vp_guide);
        loginBTN = (Button) findViewById(R.id.btn_login);
        registBTN = (Button) findViewById(R.id.btn_regist);
        lookTV = (TextView) findViewById(R.id.tv_look);
        pointGroupLL = (LinearLayout) findViewById(R.id.ll_point_group);

        // Fades and scales the button group in over 3000 ms.
        findViewById(R.id.rl_btn_group).setAnimation(BaseUtils.getAnimationAliphaAndScale(3000));

    }

    @Override
    public void initData() {
        IntentFilter filter = new IntentFilter("ellalix.mjn.haoqiu.finish_guide_activity");
        receiver = new MyFinishReceiver();
        registerReceiver(receiver, filter);


        views = new ArrayList<>();
        views.add(UIUtils.inflate(R.layout.pager_guide_1));
        views.add(UIUtils.inflate(R.layout.pager_guide_2));
        views.add(UIUtils.inflate(R.layout.pager_guide_3));

        guideVP.setAdapter(new MyPagerAdapter());
        // One dot per page is added in page order, so child index i of pointGroupLL matches page
        // i.
        for (int i = 0; i < views.size(); i++) {
            ImageView point = new ImageView(this);
            point.setBackgroundResource(R.drawable.hq_guide_point_selector);
            point.setEnabled(false);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                // Only the dots after the first get a left margin of 5 (pixels), which spaces them
                // apart.
                params.leftMargin = 5;
            }
            point.setLayoutParams(params);
            pointGroupLL.addView(point);
        }
        guideVP.setOnPageChangeListener(this);
        loginBTN.setOnClickListener(this);
        registBTN.setOnClickListener(this);
        lookTV.setOnClickListener(this);

        previousPoint = 0;
        // Page 0 is shown first without an onPageSelected call, so its dot is enabled here.
        pointGroupLL.getChildAt(previousPoint).setEnabled(true);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // Example: moving from page 0 to page 2 enables dot 2, disables dot 0, and sets
        // previousPoint to 2.
        pointGroupLL.getChildAt(position).setEnabled(true);
        pointGroupLL.getChildAt(previousPoint).setEnabled(false);

        previousPoint = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // Each entry starts its target activity with an empty Bundle.
        Bundle bundle = new Bundle();
        if (v == loginBTN) {
            BaseUtils.gotoAnotherActivity(GuideActivity.this, LoginActivity.class, bundle, false);
        }
        if (v == registBTN) {
            BaseUtils.gotoAnotherActivity(GuideActivity.this, RegistActivity.class, bundle, false);
        }
        if (v == lookTV) {
            BaseUtils.gotoAnotherActivity(GuideActivity.this, LookActivity.class, bundle, false);
        }
    }

    /**
     * Serves the three prebuilt views. instantiateItem adds the stored View itself, destroyItem
     * removes it, and isViewFromObject compares by identity because the returned key is the view.
     */
    private class MyPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = views.get(position);

            // The first page's star background gets a 5000 ms fade each time page 0 is
            // instantiated.
            if (position == 0) {
                view.findViewById(R.id.iv_star_bg).setAnimation(BaseUtils.getAnimationAlpha(5000));
            }

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public class MyFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("guide", "finish方法执行了");
            // Closes the guide screen when LoginActivity's broadcast arrives.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData.
        unregisterReceiver(receiver);
    }
}
