/*
 * Lists circle join applications when its "type_name" extra is "进圈的". It binds an empty list to a
 * NotifyAdapter and posts a GetCircleApplyMember request with the stored phone number. The parsed
 * reply then replaces the list contents in place.
 */
package ellalix.mjn.haoqiuchina;

import android.os.Bundle;
import android.widget.ListView;

import ellalix.mjn.haoqiuchina.adapter.NotifyAdapter;
import ellalix.mjn.haoqiuchina.domain.NotifyInfo;
import ellalix.mjn.haoqiuchina.protocol.NotifyInfoProtocol;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class NotifyCircleActivity extends BaseActivity {

    private int typeTag;
    private String typeName;
    private ListView notifyLV;
    private AsyncHttpClient client;
    private List<NotifyInfo> friends;
    private NotifyAdapter adapter;

    /**
     * 先从intent取出通知类型名，再交给父类创建页面
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stores the type name first, so it is already set when initView and initData read it.
        typeName = getIntent().getStringExtra("type_name");
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置主布局
     *
     * @return
     */
    public int setContentViewByID() {
        return R.layout.activity_notify;
    }

    /**
     * 初始化布局控件
     */
    public void initView() {
        initActionbar(typeName);
        notifyLV = (ListView) findViewById(R.id.lv_notify);
    }

    @Override
    public void initData() {
        client=new AsyncHttpClient();
        friends=new ArrayList<>();
        adapter=new NotifyAdapter(friends);
        notifyLV.setAdapter(adapter);

        // Only "进圈的" triggers a request. Other names show an empty list, and a missing extra makes
        // this equals call throw.
        if (typeName.equals("进圈的")){
            getAddFriends("GetCircleApplyMember");
        }
    }

    private void getAddFriends(String requestType) {
        RequestParams params = new RequestParams();
        params.put("Src", requestType);
        params.put("Phone", sp.getString("phonenum", null));
        client.post("http://api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LogUtils.i(s);
                List<NotifyInfo> notifyInfos= NotifyInfoProtocol.getNotifyInfoListFromJson(s);

                // The adapter keeps a reference to friends, so the list is refilled in place
                // rather than replaced before notifying.
                friends.clear();
                friends.addAll(notifyInfos);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
