/*
 * "My topics" list that pages through the stored user's posts from the server into one article
 * list shared with the adapter. Resume and pull-to-refresh reload page 1 and replace the list,
 * while load-more requests the next page and appends it. A failed load-more rolls the page number
 * back so the same page is requested next time.
 */
package ellalix.mjn.haoqiuchina.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.TopicDetailActivity;
import ellalix.mjn.haoqiuchina.adapter.MyTopicAdapter;
import ellalix.mjn.haoqiuchina.domain.Article;
import ellalix.mjn.haoqiuchina.fragment.BaseFragment;
import ellalix.mjn.haoqiuchina.protocol.ArticleProtocol;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要做界面重载的fragment
 * 主界面 我的话题
 */
public class MyTopicFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    private ListView listView;
    private MyTopicAdapter adapter;
    private List<Article> articles;
    private AsyncHttpClient client;//通过http 请求 到相应的数据
    private String phonenum;
    private PullToRefreshLayout refreshLayout;

    /**
     * The server page number, starting at 1. It is 0 only between initData and the first request.
     */
    private int pagenum;

    @Override
    protected int setResourceByID() {
        return R.layout.fragment_base_with_listview;
    }

    @Override
    protected void initData() {
        // Reset here, then set to 1 by the first getArticles call from onResume.
        pagenum = 0;
        client = new AsyncHttpClient();
        // Null if no phone number has been saved, and in that case it is still sent with each
        // request.
        phonenum = UIUtils.getContext().getSharedPreferences("haoqiuapp",Context.MODE_PRIVATE).getString("phonenum",null);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        articles = new ArrayList<>();
        // The adapter gets this same list object, so later changes must mutate it rather than
        // replace it.
        adapter = new MyTopicAdapter(articles,getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * 统一在onResume方法中加载数据
     * 因此在onDestroy方法中 clear articles集合
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 and replaces the list, which is why onDestroy only needs to
        // clear it.
        getArticles(null,0);
    }

    /**
     *
     * @param pullToRefreshLayout 刷新控件，可为null
     * @param state 请求更多数据和获取刷新数据的状态
     */
    private void getArticles(final PullToRefreshLayout pullToRefreshLayout, final int state){
        // State 1 moves to the next page; any other value restarts at page 1. For example, refresh
        // asks for page 1, then two load-mores ask for pages 2 and 3.
        if(state == 1){
            pagenum ++;
        }else{
            pagenum = 1;
        }
        RequestParams params = new RequestParams();
        params.put("Src", "GetPosts");
        params.put("Phone", phonenum);
        params.put("Page",""+pagenum);

        client.post("http://api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtils.i(content);
                // The parsed list is iterated without a null check, so the parser must return a
                // list.
                List<Article> readArticle = ArticleProtocol.getArticleListFromJson(content);
                if(state == 1){
                    for(Article article:readArticle){
                        articles.add(article);
                    }
                }else{
                    // Clears and refills in place, keeping the same list object the adapter was
                    // given.
                    articles.clear();
                    articles.addAll(readArticle);
                }
                adapter.notifyDataSetChanged();
                //结束刷新动画
                if(pullToRefreshLayout!=null){
                    pullToRefreshLayout.refreshFinish(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                //请求失败：页码退回，结束刷新动画
                if(state == 1){
                    pagenum--;
                }
                if(pullToRefreshLayout!=null){
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }
        });
    }

    @Override
    public void initView() {
        //初始化控件
        listView = (ListView) view.findViewById(R.id.lv_fragment_base);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(),TopicDetailActivity.class);
        // The position indexes articles directly, so the list and the adapter rows must stay in
        // the same order.
        intent.putExtra("load_url",articles.get(position).getArticleUrl());
        intent.putExtra("title",articles.get(position).getArticleTitle());
        intent.putExtra("content",articles.get(position).getArticleDesc());
        startActivity(intent);
    }

    /**
     * clear 掉 fragment 保存在本地的  数据
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Articles is created in initData, which must have run before this for the clear to work.
        articles.clear();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getArticles(pullToRefreshLayout,0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        getArticles(pullToRefreshLayout, 1);
    }

}
