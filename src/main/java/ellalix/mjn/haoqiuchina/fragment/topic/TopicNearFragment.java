/*
 * Lists nearby users in a pull-to-refresh list, paged from the same server endpoint as the circle
 * list but with Src set to GetNearby. initData sets up the list, client, adapter and listeners,
 * then loads page 1. Pull-down and pull-up call getNearby with state 0 or 1. That method posts the
 * request and, on success, replaces or extends friends before notifying the adapter. Tapping a row
 * opens FriendInfoActivity with that user's phone, name and profile address.
 */
package ellalix.mjn.haoqiuchina.fragment.topic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import ellalix.mjn.haoqiuchina.FriendInfoActivity;
import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.adapter.TopicNearAdapter;
import ellalix.mjn.haoqiuchina.domain.NearbyInfo;
import ellalix.mjn.haoqiuchina.fragment.BaseFragment;
import ellalix.mjn.haoqiuchina.protocol.NearbyInfoProtocol;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.pullableview.PullToRefreshLayout;
import ellalix.mjn.haoqiuchina.view.pullableview.PullToRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description :显示附近的人
 * 
 */
public class TopicNearFragment extends BaseFragment implements OnItemClickListener,OnRefreshListener{

	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	//显示附近的人的适配器
	private TopicNearAdapter adapter;
	//存放数据的List
	private List<NearbyInfo> friends;
	//网络请求客户端
	private AsyncHttpClient client;
	//用户的页数
	private int  pagenum;
	
	
	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setResourceByID() {
		return R.layout.fragment_base_with_listview;
	}

	@Override
	protected void initData() {
		//初始化List
		friends=new ArrayList<NearbyInfo>();
		//初始化网络请求客户端
		client=new AsyncHttpClient();
		//设置上拉下来监听
		refreshLayout.setOnRefreshListener(this);
		//设置适配器
		adapter=new TopicNearAdapter(friends, getActivity());
		//适配器和ListView绑定
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		//pagenum总是从1开始
		pagenum=0;
		//加载数据
		getNearby(null,0);
		//listView的点击事件
		listView.setOnItemClickListener(this);
	}

	/**
	 * 
	 *
	 * @Description :获取附近的人信息
	 * @param layout
	 * @param state
	 * @return void
	 */
	private void getNearby(final PullToRefreshLayout layout,final int state) {
		//新数据pagenum++
		if(state==1){
			pagenum++;
		}else{
			// A refresh sets page 1, so the 0 assigned in initData is never sent.
			pagenum=1;
		}
		//设置网络请求参数
		RequestParams params=new RequestParams();
		params.put("Src", "GetNearby");
		// The phone number is read again on every request, so a number stored after the fragment
		// opened is used on the next pull.
		SharedPreferences preferences=getActivity().getSharedPreferences("haoqiuapp", Context.MODE_PRIVATE);
		String phone=preferences.getString("phonenum",null);
		params.put("Phone",phone);
		params.put("Page", pagenum+"");
		//开始网络请求
		client.post("http://api.host.example/ajaxInfo.php", 
				params, new AsyncHttpResponseHandler(){

			// The raw response is logged before it is parsed.
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				//打印返回的json
				LogUtils.e(content);
				//解析Json
				List<NearbyInfo> nearbyInfos = NearbyInfoProtocol.getNearbyInfoListFromJson(content);
				
				// Load-more appends after the existing rows. Any other state replaces them, so a
				// refresh that returns an empty list empties the view.
				if(state==1){
					for(int i=0;i<nearbyInfos.size();i++){
						friends.add(nearbyInfos.get(i));
					}
				}else{
					//状态为0
					friends.clear();
					//一次性添加
					friends.addAll(nearbyInfos);
				}
				
				//设置数据
				adapter.notifyDataSetChanged();
				//加载完成
				if(layout!=null){
					layout.refreshFinish(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				//请求失败：页码退回，结束刷新
				if(state==1){
					// Undoes the increment made before the request, for example 3 back to 2, so
					// retrying load-more asks for the same page.
					pagenum--;
				}
				if(layout!=null){
					layout.refreshFinish(PullToRefreshLayout.FAIL);
				}
			}
		});
	}

	@Override
	public void initView() {
		refreshLayout=(PullToRefreshLayout)view.findViewById(R.id.refresh_view);
		listView=(ListView)view.findViewById(R.id.lv_fragment_base);
	}
	
	//ListView点击事件处理
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//打开好友个人详情
		Intent intent=new Intent(getActivity(),FriendInfoActivity.class);
		// friend_id carries the user's phone number.
		intent.putExtra("friend_id", friends.get(position).getPhone());
		intent.putExtra("friend_name", friends.get(position).getUsername());
		intent.putExtra("friend_url", friends.get(position).getProfileUrl());
		UIUtils.startActivity(intent);
	}

	//下拉刷新
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down: back to page 1, replacing the rows.
		getNearby(pullToRefreshLayout, 0);
	}
	
	//上拉加载更多
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-up: the next page, appended.
		getNearby(pullToRefreshLayout, 1);
	}

}
