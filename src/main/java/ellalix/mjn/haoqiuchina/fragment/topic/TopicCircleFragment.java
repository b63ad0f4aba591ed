/*
 * Shows recommended circles in a pull-to-refresh list, paged from the server. initData creates the
 * HTTP client, reads the stored phone number, attaches an adapter over the circles list and
 * fetches page 1. Pull-down and pull-up then call getCircles with state 0 or 1. The response
 * callback replaces or extends circles in place and notifies the adapter, so the adapter always
 * draws the same list object. Tapping a row opens CircleActivity with that circle's name and id.
 */
package ellalix.mjn.haoqiuchina.fragment.topic;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import ellalix.mjn.haoqiuchina.CircleActivity;
import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.adapter.TopicCircleAdapter;
import ellalix.mjn.haoqiuchina.domain.Circle;
import ellalix.mjn.haoqiuchina.fragment.BaseFragment;
import ellalix.mjn.haoqiuchina.protocol.CircleProtocol;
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
 * @Description :
 *               1.显示推荐的圈子
 *
 */
public class TopicCircleFragment extends BaseFragment implements OnItemClickListener,OnRefreshListener{

	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	private TopicCircleAdapter adapter;
	/**
	 * Created once in initData and changed only in place, which is what lets notifyDataSetChanged
	 * show new rows.
	 */
	private List<Circle> circles;
	private AsyncHttpClient client;
	/**
	 * The last page requested. After any refresh it is 1, and each successful load-more adds one.
	 */
	private int  pagenum;
	/**
	 * Read once in initData. It is null when nothing is stored under the phonenum key.
	 */
	private String phonenum;
	
	@Override
	protected int setResourceByID() {
		return R.layout.fragment_base_with_listview;
	}

	@Override
	protected void initData() {
		//网络请求客户端初始化
		client=new AsyncHttpClient();
		//初始化页码
		pagenum=0;
		//获取当前用户的电话号码
		phonenum=UIUtils.getContext().getSharedPreferences("haoqiuapp", Context.MODE_PRIVATE).getString("phonenum", null);
		//初始化数据list
		circles=new ArrayList<Circle>();
		//为listView搞一个适配器
		adapter=new TopicCircleAdapter(circles,getActivity());
		// The first load follows with no layout to finish, and state 0 sets pagenum to 1.
		listView.setAdapter(adapter);
		//获取数据
		getCircles(null,0);
		//设置上拉下来刷新监听
		refreshLayout.setOnRefreshListener(this);
		//设置ListView上下的间距
		listView.setDividerHeight(UIUtils.dip2px(5));
		//设置listView的点击事件
		listView.setOnItemClickListener(this);
		
	}

	/**
	 * 
	 * @Description :获取圈子信息
	 * @param pullToRefreshLayout:这里是一个PullToRefreshLayout对象，用来加载结束后刷新完成
	 * @param state：state等于1
	 * 				 表示是加载更多，此时pagenum++，加载完数据后逐个添加
	 * 		         state等于0
	 * 		         表示是刷新，此时pagenum=1,加载完数据后clear,再添加
	 * @return void
	 */
	private void getCircles(final PullToRefreshLayout pullToRefreshLayout, final int state) {
		//先判断是请求下一页还是请求第一页
		if(1==state){
			// Load more turns page 1 into 2, then 3. The counter moves before the request is sent,
			// and moves back if the request fails.
			pagenum++;
		}else{
			// Any state other than 1 restarts at page 1. Only state 0 makes onSuccess clear the
			// old rows.
			pagenum=1;
		}
		//设置请求参数
		RequestParams params=new RequestParams();
		// Page is sent as a decimal string, for example "2" after one load-more.
		params.put("Src", "GetRecommendCircle");
		params.put("Page", pagenum+"");
		params.put("Phone", phonenum);
		//开始请求数据
		client.post("http://api.host.example/ajaxInfo.php", 
				params, new AsyncHttpResponseHandler(){

			//请求数据成功
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// On load-more an empty parsed list leaves the rows unchanged. On refresh it still
				// clears them, so the view ends up empty.
				List<Circle> list = CircleProtocol.getCircleListFromJson(content);
				//设置数据
				if(0==state){
					//是刷新
					//清空原来的list
					circles.clear();
				}
				//把新数据添加都list中
				for(Circle circle:list){
					circles.add(circle);
				}
				adapter.notifyDataSetChanged();
				//刷新完成
				if(null!=pullToRefreshLayout)
					pullToRefreshLayout.refreshFinish(0);
				
			}

			//请求数据失败：页码退回，结束刷新
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Only load-more rolls back, for example from 3 to 2, so the next pull-up asks for
				// page 3 again. A failed refresh keeps the old rows.
				if(1==state)
					pagenum--;
				if(null!=pullToRefreshLayout)
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
			}
		});
	}

	@Override
	public void initView() {
		refreshLayout=(PullToRefreshLayout)view.findViewById(R.id.refresh_view);
		listView=(ListView)view.findViewById(R.id.lv_fragment_base);
	}
	
	//listView的点击事件,打开圈子详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//打开圈子
		Intent intent=new Intent(getActivity(),CircleActivity.class);
		//把圈子的名字 传过去 显示
		String circleName=circles.get(position).getCircleName();
		// position indexes circles directly, which is the list the adapter draws.
		String circleId=circles.get(position).getCircleId();
		intent.putExtra("circle_name", circleName);
		intent.putExtra("circle_id", circleId);
		UIUtils.startActivity(intent);
		
	}
	
	//下拉刷新
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down uses state 0: page 1, then the rows are replaced.
		getCircles(pullToRefreshLayout,0);
		
	}

	//上拉加载更多
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-up uses state 1: the next page, then its rows are appended.
		getCircles(pullToRefreshLayout,1);
	}

}
