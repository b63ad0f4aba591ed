/*
 * Hosts the app's main screen: a three-page ViewPager switched by a RadioGroup, plus buttons that
 * open the camera, personal centre and search screens. In onCreate it starts Baidu location
 * updates. Each fix goes through MyLocationListener to getHomeImgAndUploadLocation, which posts
 * the coordinates, phone number and JPush registration ID to the server. The returned image URL is
 * loaded into the PullDoorView, and location updates stop after the first response. onResume shows
 * the unread-message icon from the RongIM count and the notification dot from two SharedPreference
 * flags that NotifyTypeActivity resets.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import ellalix.mjn.haoqiuchina.factory.FragmentFactory;
import ellalix.mjn.haoqiuchina.utils.BaseUtils;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.SharedPreferenceUtil;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.PullDoorView;

import io.rong.imkit.RongIM;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private ViewPager mainVP;
    private RadioGroup tabRG;
    private ImageView centerIV;

    private ImageView tipIV;
    private EditText searchET;//搜索框
    /**
     * Only updated when RongIM.getInstance() is non-null, so otherwise it keeps the value from the
     * previous onResume.
     */
    private int unreadCount=0;
    private PullDoorView pullDoorView;//推拉门
    private AsyncHttpClient client;
    /**
     * Read from sp in initData; may be null if nothing was stored, and is then passed as both the
     * JPush alias and the Phone request field.
     */
    private String phonenum;//电话，推送送设备的id
    private ImageView ivNotifyPoint;//通知小圆点
    private TextView wrapperTV;//显示是谁包装了这一页面

    /**
     * The location client is built only after super.onCreate returns; myListener already exists
     * because field initializers run at construction.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 声明定位SDK核心类
        mLocationClient = new LocationClient(activity);
        // 注册监听函数
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
        int span = 800;
        option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(true); // 可选，设置是否需要设备方向结果
        mLocationClient.setLocOption(option);
        // 开启定位
        mLocationClient.start();
    }

    //定位核心类拿到定位的坐标后，更新领空间
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    @Override
    public int setContentViewByID() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {

        UmengUpdateAgent.setUpdateCheckConfig(false);//友盟检测版本更新放到主界面孔检测
        UmengUpdateAgent.update(this);// 友盟检测版本更新放到主界面孔检测

        mainVP = (ViewPager) findViewById(R.id.vp_main);
        tabRG = (RadioGroup) findViewById(R.id.rg_tab);
        centerIV = (ImageView) findViewById(R.id.iv_center);
        ivNotifyPoint = (ImageView) findViewById(R.id.iv_notify_point);
        tipIV= (ImageView) findViewById(R.id.iv_msg_tip);
        searchET = (EditText) findViewById(R.id.et_search);

        pullDoorView= (PullDoorView) findViewById(R.id.pool_door);

        wrapperTV = (TextView) findViewById(R.id.tv_wrapper_author);
        findViewById(R.id.btn_camera).setOnClickListener(this);
    }

    /**
     * Creates client and reads phonenum, both of which getHomeImgAndUploadLocation uses, so
     * location fixes depend on this having run.
     */
    @Override
    public void initData() {
        /**PUSH---极光推送*/
        phonenum = sp.getString("phonenum",null);//唯一id，极光推送存的设备id
        //设置设备的别名为电话，根据设备的别名进行推送消息
        JPushInterface.setAlias(this,phonenum, new TagAliasCallback() {//ali=phonenum
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                LogUtils.e(responseCode+"====="+alias+"=="+tags.toString());
            }
        });
        client = new AsyncHttpClient();

        pullDoorView.setBgImage(R.drawable.start_bj_hand1);
        mainVP.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With three pages, a limit of two keeps every page alive once created, so switching tabs
        // does not rebuild fragments.
        mainVP.setOffscreenPageLimit(2);//预加载两个页面

        centerIV.setOnClickListener(this);
        tabRG.setOnCheckedChangeListener(this);
        searchET.setOnClickListener(this);
    }

    //定位结果回调,告诉后台经纬度
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix is ignored. Coordinates become plain decimal strings, e.g. longitude
            // 116.4 gives "116.4".
            if(bdLocation!=null){
                String jingdu=bdLocation.getLongitude()+"";
                String weidu=bdLocation.getLatitude()+"";
                getHomeImgAndUploadLocation(jingdu,weidu);//告诉后台经纬度
            }
        }
    }

    private void getHomeImgAndUploadLocation(String jingdu,String weidu) {

        RequestParams params = new RequestParams();

        params.put("Src", "GetHomeImg");
        params.put("Phone", phonenum);
        params.put("Lng",jingdu);
        params.put("Lat",weidu);
        // Sends the JPush registration ID alongside the alias-based phone number, so the server
        // gets both push identifiers.
        params.put("MsgID", JPushInterface.getRegistrationID(UIUtils.getContext()));
        client.post("http://api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                //-----------------------推拉门解析---------------------------------------------------
                try {
                    JSONObject json = new JSONObject(s);

                    // getString throws JSONException when "Img" is absent; the catch below only
                    // prints it, so the door keeps its default background.
                    final String imageURL = json.getString("Img");
                    // The image view is updated on the main thread, whatever thread delivers
                    // onSuccess.
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .cacheInMemory(false) // default
                                    .cacheOnDisk(true)//defult
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build();
                            ImageLoader.getInstance().displayImage(imageURL,pullDoorView.getImageView());
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    if (MainActivity.this.mLocationClient != null) MainActivity.this.mLocationClient.stop();
                }
            }
        });
    }

    /**
     * 实现监听，显示消息个数
     */
    protected void onResume() {
        super.onResume();

        //有未读消息，显示消息的小图标
        if (RongIM.getInstance() != null){
            unreadCount =RongIM.getInstance().getTotalUnreadCount();
        }

        if (unreadCount != 0){
            tipIV.setVisibility(View.VISIBLE);
        }else {
            tipIV.setVisibility(View.GONE);
        }

        //消息通知
        if(SharedPreferenceUtil.getSharedIntData(BaseApplication.getApplication(),  "Notis_SP_cicle_state",0) ==1
                || SharedPreferenceUtil.getSharedIntData(BaseApplication.getApplication(),  "Notis_SP_My_state",0) ==1){

            ivNotifyPoint.setVisibility(View.VISIBLE);
        }else {
            ivNotifyPoint.setVisibility(View.GONE);
        }
    }

    /**
     * tab监听
     *
     * @param group
     * @param checkedId
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio IDs map to pages 0, 1 and 2, matching the adapter's count. Any other ID leaves the
        // current page unchanged. The false argument switches pages without animation.
        switch (checkedId) {
            case R.id.rb_home:
                mainVP.setCurrentItem(0, false);//调false是去掉viewpager切换时的动画
                break;
            case R.id.rb_topic:
                mainVP.setCurrentItem(1, false);
                break;
            case R.id.rb_contact:
                mainVP.setCurrentItem(2, false);
                break;
        }
    }

    /**
     * The three checks are independent. The camera button is matched by ID, because no field holds
     * it, while centerIV and searchET are compared by reference.
     */
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_camera) {
            BaseUtils.gotoAnotherActivity(this, CameraActivity.class,null,false);
        }
        if (v == centerIV) {
            BaseUtils.gotoAnotherActivity(this, CenterActivity.class,null,false);
        }
        if (v == searchET) {
            Intent intent = new Intent(this,SearchActivity.class);
            UIUtils.startActivity(intent);
        }
    }


    /**
     * 主界面三个页面的适配器
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 返回不同配置的fragment
         * @param i
         * @return
         */
        @Override
        public Fragment getItem(int i) {
            // Called only for positions below getCount, so FragmentFactory receives 0, 1 or 2.
            return FragmentFactory.createFragment(i);
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of tab cases in onCheckedChanged, or a tab would point
            // at a missing page.
            return 3;
        }
    }

    /**
     * Assumes onCreate created mLocationClient. Nulling it makes the response handler's null check
     * skip stop() for replies that arrive late.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("mainactivity finish!!!!");

        // 注销定位监听
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient = null;
    }
}
