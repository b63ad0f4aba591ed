/*
 * Lists special topics in a pull-to-refresh list, paged from the server with Src set to
 * GetSpecialTopic and no phone number. initData only sets up the client, the subjects list, the
 * adapter and the listeners. The first load happens in onResume, so each time the fragment
 * resumes, page 1 is fetched again and replaces the rows. Pull-down and pull-up call getSubjects
 * with state 0 or 1, and the callback replaces or extends subjects before notifying the adapter.
 * Tapping a row opens SubjectDetailctivity with that topic's address.
 */
package ellalix.mjn.haoqiuchina.fragment.topic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.SubjectDetailctivity;
import ellalix.mjn.haoqiuchina.adapter.TopicSubjectAdapter;
import ellalix.mjn.haoqiuchina.domain.Subject;
import ellalix.mjn.haoqiuchina.fragment.BaseFragment;
import ellalix.mjn.haoqiuchina.protocol.SubjectProtocol;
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
 * @Description :TopicFragment中的专题界面
 * 
 */
public class TopicSubjectFragment extends BaseFragment implements
		OnItemClickListener,OnRefreshListener{

	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	// ListView的适配器
	private TopicSubjectAdapter adapter;
	//AsyncHttpClient客户端
	private AsyncHttpClient client;
	private int  pagenum;
	/**
	 * Shared with the adapter and changed only in place.
	 */
	private List<Subject> subjects;

	@Override
	protected int setResourceByID() {
		return R.layout.fragment_base_with_listview;
	}

	@Override
	protected void initData() {
		//初始化请求客户端
		client=new AsyncHttpClient();
		//初始化List
		subjects=new ArrayList<Subject>();
		//设置下拉上拉监听
		refreshLayout.setOnRefreshListener(this);
		adapter = new TopicSubjectAdapter(subjects, getActivity());
		listView.setAdapter(adapter);
		//设置ListView的点击事件
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onResume() {
		// getSubjects uses the client and subjects created in initData, so initData must run
		// before the first onResume.
		super.onResume();
		// The 0 is never sent, because state 0 sets pagenum to 1. For example, after pages 1 to 3
		// are loaded and the user comes back from a detail screen, the list shrinks to page 1 once
		// the response arrives.
		pagenum=0;
		getSubjects(null,0);
	}

	/**
	 * 
	 * @Description :获取专题的数据
	 * @param layout
	 * @param state
	 * @return void
	 */
	private void getSubjects(final PullToRefreshLayout layout,final int state) {
		//判断是加载下一页还是第一页
		if(state==1){
			//下一页pagenum++
			pagenum++;
		}else{
			//刷新，pagenum=1
			pagenum=1;
		}
		// 发送网络请求设置好参数
		RequestParams params = new RequestParams();
		params.put("Src", "GetSpecialTopic");
		// Only Src and Page are sent. Unlike the circle and nearby requests, there is no Phone
		// field.
		params.put("Page", pagenum + "");
		// 发送post请求
		client.post("http://api.host.example/ajaxInfo.php", 
				params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtils.i(content);
				List<Subject> list = SubjectProtocol.getSubjectListFromJson(content);
				// Load-more appends in order. A refresh clears first, so an empty response leaves
				// no rows.
				if(state==1){
					for(Subject subject:list){
						subjects.add(subject);
					}
				}else{
					subjects.clear();
					subjects.addAll(list);
				}
				// 把数据显示到界面上
				adapter.notifyDataSetChanged();
				if(layout!=null)
					layout.refreshFinish(0);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed load-more steps pagenum back so the same page is requested next time. A
				// failed refresh keeps the current rows.
				super.onFailure(error, content);
				// 请求失败：页码退回，结束刷新
				if(state==1)
					pagenum--;
				if(layout!=null)
					layout.refreshFinish(PullToRefreshLayout.FAIL);
			}
		});
	}

	@Override
	public void initView() {
		refreshLayout=(PullToRefreshLayout)view.findViewById(R.id.refresh_view);
		listView = (ListView) view.findViewById(R.id.lv_fragment_base);
	}

	// ListView的item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 启动专题的详细信息
		Intent intent = new Intent(getActivity(), SubjectDetailctivity.class);
		// 把专题的url带过去
		String subjectUrl = subjects.get(position).getSubjectUrl();
		// The detail screen receives only this address, taken from the row at position in
		// subjects.
		intent.putExtra("subject_url", subjectUrl);
		UIUtils.startActivity(intent);
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down: page 1, replacing the rows.
		getSubjects(pullToRefreshLayout, 0);
		
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-up: the next page, appended.
		getSubjects(pullToRefreshLayout, 1);
		
	}

}
