/*
 * Lists the circles the stored phone number has created or joined, loading them from the server
 * whenever the fragment resumes and on each pull-to-refresh. A successful response replaces both
 * lists and builds a new adapter over them, with created circles first and joined circles second.
 * onItemClick relies on that order to map a row back to a circle, with row 0 reserved for the
 * create-circle entry.
 */
package ellalix.mjn.haoqiuchina.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ellalix.mjn.haoqiuchina.CircleActivity;
import ellalix.mjn.haoqiuchina.CircleCreateActivity;
import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.adapter.MyCircleAdapter;
import ellalix.mjn.haoqiuchina.domain.Circle;
import ellalix.mjn.haoqiuchina.fragment.BaseFragment;
import ellalix.mjn.haoqiuchina.protocol.CircleProtocol;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每次都是从服务器中加载圈子数据
 */
public class MyCircleFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    private ListView listView;
    private PullToRefreshLayout refreshLayout;
    private List<Circle> joinCircles;
    private List<Circle> createCircles;
    private MyCircleAdapter adapter;
    private AsyncHttpClient client;
    private RequestParams params;
    /**
     * A raw list of two lists, created circles at index 0 and joined circles at index 1, handed to
     * the adapter.
     */
    ArrayList<List> allCircles;

    @Override
    protected int setResourceByID() {
        return R.layout.fragment_base_with_listview;
    }

    @Override
    protected void initData() {
        refreshLayout.setOnRefreshListener(this);
        listView.setDividerHeight(UIUtils.dip2px(1));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes null because no refresh animation is running on resume, so the callbacks skip
        // refreshFinish.
        getCircles(null);
    }

    private void getCircles(final PullToRefreshLayout pullToRefreshLayout){
        // A new client and parameter set are built on each call.
        client = new AsyncHttpClient();
        params = new RequestParams();
        params.put("Src", "GetCreateCircle");
        // Null if no phone number has been saved, and in that case it is still sent.
        String phone = UIUtils.getContext().getSharedPreferences("haoqiuapp",Context.MODE_PRIVATE).getString("phonenum",null);
        params.put("Phone",phone);
        client.post("http://api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // getString throws JSONException when the "Join" or "Create" key is missing,
                    // which sends control to the catch block.
                    joinCircles = CircleProtocol.getCircleListFromJson(json.getString("Join"));
                    createCircles = CircleProtocol.getCircleListFromJson(json.getString("Create"));
                    // Empty lists replace null results so the size arithmetic in onItemClick never
                    // meets null after a successful load.
                    if(joinCircles==null){
                        joinCircles = new ArrayList<Circle>();
                    }
                    if(createCircles == null){
                        createCircles = new ArrayList<Circle>();
                    }
                    //创建所有圈子的List的集合
                    allCircles = new ArrayList<>();
                    // The order matters: onItemClick assumes the created circles come first.
                    allCircles.add(createCircles);
                    allCircles.add(joinCircles);
                    // A new adapter is built on each successful load instead of updating the old
                    // one.
                    adapter = new MyCircleAdapter(allCircles,getActivity());
                    listView.setAdapter(adapter);
                    if(pullToRefreshLayout!=null){
                        pullToRefreshLayout.refreshFinish(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Routes a parse error through onFailure so a running refresh still ends in
                    // the FAIL state.
                    onFailure(e, content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if(pullToRefreshLayout!=null){
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }
        });
    }

    @Override
    public void initView() {
        listView = (ListView) view.findViewById(R.id.lv_fragment_base);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //如果是第一个头布局的话 跳转的是创建圈子Activity
        if(position == 0){
            Intent intent = new Intent(getActivity(),CircleCreateActivity.class);
            UIUtils.startActivity(intent);
        }else{
            // Needs createCircles and joinCircles to have been filled by a successful getCircles.
            Intent intent = new Intent(getActivity(),CircleActivity.class);
            //首先判断是在哪个区域被点击

            //是在第一个区域被点击了
            if(position>0 && position<=createCircles.size()){
                intent.putExtra("circle_name",createCircles.get(position-1).getCircleName());
                intent.putExtra("circle_id",createCircles.get(position-1).getCircleId());

            }else{
                //在第二个区域被点击了
                intent.putExtra("circle_name",joinCircles.get(position-createCircles.size()-1).getCircleName());
                intent.putExtra("circle_id",joinCircles.get(position-createCircles.size()-1).getCircleId());
            }
            UIUtils.startActivity(intent);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards on null because the lists exist only after a successful load.
        if(joinCircles != null){
            joinCircles.clear();
        }
        if(createCircles != null){
            createCircles.clear();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getCircles(pullToRefreshLayout);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(0);
            };
        }.sendEmptyMessageDelayed(0, 3000);
    }

}
