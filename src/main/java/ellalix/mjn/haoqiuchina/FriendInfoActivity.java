/*
 * Shows another user's profile. It reads the friend's id, name and avatar URL from the launching
 * Intent, shows the name and avatar at once, then posts a GetInfo request and fills sex, age,
 * birthday, school, job, usual place and the action button's label from the JSON reply. That
 * label, taken from the reply's Bind field, decides what a tap on the button does: send a friend
 * application, open a RongIM private chat, or nothing. The album, circle and topic entries open
 * other screens for the same friend id, and the avatar opens ProfileActivity with its URL.
 * addFriend reuses the client created in initData, so initData must have run first.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.utils.DialogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * doc:朋友信息
 */
public class FriendInfoActivity extends BaseActivity {


    private ImageView profileIV;
    private TextView userNameTV;
    private TextView userAgeTV;
    private ImageView userSexIV;
    private TextView birthdayTV;
    private TextView schoolTV;
    private TextView jobTV;
    private TextView placeTV;
    private TextView addFriendTV;
    /**
     * Created in initData and reused by addFriend; it stays null until initData runs.
     */
    private AsyncHttpClient client;
    /**
     * The friend's id from the "friend_id" extra. It is sent as Phone in GetInfo, as CPhone in
     * ApplyFriends, and as the chat target and the friend_id extra for the album, circle and topic
     * screens.
     */
    private String phonenum;
    private String friendName;
    private RelativeLayout sexGroupRL;
    private String profileUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the fields are already set if the base
        // class's setup uses them.
        Intent intent = getIntent();
        phonenum = intent.getStringExtra("friend_id");
        friendName = intent.getStringExtra("friend_name");
        profileUrl = intent.getStringExtra("friend_url");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setContentViewByID() {
        return R.layout.activity_friend_info;
    }

    @Override
    public void initView() {

        // friendName is null when the "friend_name" extra is absent.
        initActionbar(friendName);
        profileIV = (ImageView) findViewById(R.id.iv_profile);
        userNameTV = (TextView) findViewById(R.id.tv_username);
        userAgeTV = (TextView) findViewById(R.id.tv_user_age);
        userSexIV = (ImageView) findViewById(R.id.iv_user_sex);
        birthdayTV = (TextView) findViewById(R.id.tv_user_birthday);
        schoolTV = (TextView) findViewById(R.id.tv_user_school);
        jobTV = (TextView) findViewById(R.id.tv_user_work);
        placeTV = (TextView) findViewById(R.id.tv_user_often_place);
        addFriendTV = (TextView) findViewById(R.id.tv_add_friend);
        sexGroupRL = (RelativeLayout) findViewById(R.id.rl_sex_age_group);
        findViewById(R.id.tv_his_album).setOnClickListener(this);
        findViewById(R.id.tv_his_circle).setOnClickListener(this);
        findViewById(R.id.tv_his_topic).setOnClickListener(this);
        profileIV.setOnClickListener(this);
        addFriendTV.setOnClickListener(this);


    }

    @Override
    public void initData() {
        userNameTV.setText(friendName);
        // No memory or disk caching; the default avatar is shown while loading, on failure and for
        // a null or empty URL.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .showImageForEmptyUri(R.drawable.user_avatar_default)
                .showImageOnLoading(R.drawable.user_avatar_default)
                .showImageOnFail(R.drawable.user_avatar_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(profileUrl, profileIV, options);
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Src", "GetInfo");
        // The logged-in user's phone, stored under "phonenum" by LoginActivity, or null if none is
        // stored. The roles are swapped in addFriend: there Phone is the current user and CPhone
        // is the friend.
        params.put("CPhone", sp.getString("phonenum", null));
        params.put("Phone", phonenum);

        client.post("http://app.sample.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {

                super.onSuccess(content);
                // getString throws JSONException if any of the seven keys is missing. All reads
                // come before any view update, so a partial reply changes none of the views.
                try {
                    JSONObject object = new JSONObject(content);
                    String sex = object.getString("Sex");
                    String job = object.getString("Job");
                    String birthday = object.getString("Birthday");
                    String school = object.getString("School");
                    String place = object.getString("ComeAndGo");
                    String age = object.getString("Age");
                    String rule = object.getString("Bind");
                    // Any value other than "男", including an empty one, gets the girl icon and
                    // background.
                    int sexIco = sex.equals("男") ? R.drawable.bg_boy : R.drawable.bg_girl;
                    userSexIV.setImageResource(sexIco);
                    int sexBgRes = sex.equals("男") ? R.drawable.bg_sex_boy : R.drawable.bg_sex_girl;
                    sexGroupRL.setBackgroundResource(sexBgRes);


                    jobTV.setText("职业    " + job);
                    birthdayTV.setText("生日    " + birthday);
                    schoolTV.setText("学校    " + school);
                    placeTV.setText("常出没地    " + place);

                    userAgeTV.setText(age);
                    // The Bind value becomes the button label, and onClick compares against it.
                    addFriendTV.setText(rule);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_his_album) {
            Intent intent = new Intent(this, UserPictureActivity.class);
            intent.putExtra("friend_id",phonenum);
            UIUtils.startActivity(intent);
        } else if (v.getId() == R.id.tv_his_circle) {
            Intent intent = new Intent(this, UserCircleActivity.class);
            intent.putExtra("friend_id",phonenum);
            UIUtils.startActivity(intent);
        } else if (v.getId() == R.id.tv_his_topic) {
            Intent intent = new Intent(this, UserTopicActivity.class);
            intent.putExtra("friend_id",phonenum);
            UIUtils.startActivity(intent);
        } else if (v.getId() == R.id.tv_add_friend) {
            // Only the labels "申请好友" and "聊天" act. Any other label, such as "审核中" set after a
            // successful application, makes the tap do nothing.
            if (addFriendTV.getText().equals("申请好友")) {
                addFriend();
            } else if (addFriendTV.getText().equals("聊天")) {
                RongIM.getInstance().startPrivateChat(FriendInfoActivity.this, phonenum, friendName);
            }

        } else if (v.getId() == R.id.iv_profile) {
            Intent intent = new Intent(UIUtils.getContext(), ProfileActivity.class);
            intent.putExtra("profile_url", profileUrl);
            UIUtils.startActivity(intent);
        }
    }

    /**
     * Posts an ApplyFriends request with the current user's phone as Phone and the friend's id as
     * CPhone.
     */
    private void addFriend() {
        RequestParams params = new RequestParams();
        params.put("Src", "ApplyFriends");
        params.put("Phone", sp.getString("phonenum", null));
        params.put("CPhone", phonenum);
        client.post("http://app.sample.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // Only a reply with code "000" has a visible effect. Any other code or an
                    // unparseable reply shows nothing.
                    if (new JSONObject(content).getString("code").equals("000")) {
                        DialogUtils.showSuccessDialog("请求发送成功，等待对方验证",FriendInfoActivity.this);
                        // Changing the label stops further taps from matching the apply branch in
                        // onClick.
                        addFriendTV.setText("审核中");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

}
