/*
 * Loads the first page of a circle's members into a grid and opens a member's profile when a cell
 * is tapped. The circle id comes from the launching intent, and initData posts one request with it
 * and the user's stored phone number. The response fills members and builds the adapter from the
 * same list, which onItemClick later indexes by position.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import ellalix.mjn.haoqiuchina.adapter.CircleMemberAdapter;
import ellalix.mjn.haoqiuchina.domain.Member;
import ellalix.mjn.haoqiuchina.protocol.MemberProtocol;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;

import java.util.List;

public class CircleMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private String circleID;
    private GridView memberGV;
    private List<Member> members;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Taken before super.onCreate so the id is in place before the base class's creation steps
        // run.
        circleID = getIntent().getStringExtra("circle_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setContentViewByID()
    {
        return R.layout.activity_circle_member;
    }

    @Override
    public void initView()
    {
        initActionbar("圈子会员");
        memberGV = (GridView) findViewById(R.id.gv_member);
        // A tap can only happen once an adapter is attached, and by then members is already
        // filled.
        memberGV.setOnItemClickListener(this);
    }

    @Override
    public void initData()
    {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Src","GetCircleMember");
        params.put("CircleID",circleID);//圈子Id
        params.put("Page","1");//第几页
        // sp comes from the base class. A missing phone number entry sends null for this
        // parameter.
        params.put("Phone", sp.getString("phonenum",null));//用户手机号
        client.post("http://api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content)
            {
                super.onSuccess(content);
                // Members and the adapter are replaced together, so grid positions match the list
                // that onItemClick reads.
                members = MemberProtocol.getMemberListFromJson(content);
                //设置gridview适配器
                memberGV.setAdapter(new CircleMemberAdapter(members));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(this,FriendInfoActivity.class);
        // The member's phone number serves as the friend id on the profile screen.
        intent.putExtra("friend_id", members.get(position).getPhonenum());
        intent.putExtra("friend_name",members.get(position).getUsername());
        intent.putExtra("friend_url",members.get(position).getProfileUrl());
        UIUtils.startActivity(intent);
    }
}
