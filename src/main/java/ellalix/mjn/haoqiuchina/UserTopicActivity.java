/*
 * Lists the posts of the user named by the friend_id extra in a pull-to-refresh list, fetched page
 * by page with GetPosts POSTs. Loading starts in onResume rather than initData, so each return to
 * the screen reloads page one and replaces the list. Pulling down does the same, and pushing up
 * appends the next page. Tapping a row opens TopicDetailActivity with that post's URL.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ellalix.mjn.haoqiuchina.adapter.MyTopicAdapter;
import ellalix.mjn.haoqiuchina.domain.Article;
import ellalix.mjn.haoqiuchina.protocol.ArticleProtocol;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class UserTopicActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    private MyTopicAdapter mAdapter;
    private List<Article> articles;
    private AsyncHttpClient client;
    private int pagenum;
    private String phonenum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before the base onCreate, so it is set for anything that call starts.
        phonenum = getIntent().getStringExtra("friend_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setContentViewByID() {
        return R.layout.activity_user_topic;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume and passes no layout, since no refresh indicator is showing.
        getArticles(null, 0);
    }
    @Override
    public void initView() {
        initActionbar("TA的话题");
        listView = (ListView) findViewById(R.id.lv_fragment_base);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
    }

    @Override
    public void initData() {
        client = new AsyncHttpClient();
        // Shared with the adapter, so the reply handler edits it in place.
        articles = new ArrayList<Article>();

        refreshLayout.setOnRefreshListener(this);
        mAdapter = new MyTopicAdapter(articles, this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * State 1 moves to the next page and appends, while state 0 restarts at page 1 and replaces
     * the list. Any other value keeps pagenum but still replaces. Example: two load-mores after a
     * refresh ask for pages 2 and 3, and if the second fails pagenum returns to 2.
     */
    private void getArticles(final PullToRefreshLayout pullToRefreshLayout, final int state) {
        if (state == 1) {
            pagenum ++;
        } else if (state == 0) {
            pagenum = 1;
        }
        RequestParams params = new RequestParams();
        params.put("Src", "GetPosts");
        params.put("Phone", phonenum);
        params.put("Page", pagenum + "");
        client.post("http://app-server.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                List<Article> list = ArticleProtocol.getArticleListFromJson(content);
                if (state == 1) {
                    for (Article article : list) {
                        articles.add(article);
                    }
                } else {
                    articles.clear();
                    articles.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // failed: back to the previous page, stop the indicator
                if (state == 1) {
                    pagenum--;
                }
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TopicDetailActivity.class);
        // The detail screen receives the post's article URL under load_url.
        intent.putExtra("load_url", articles.get(position).getArticleUrl());
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getArticles(pullToRefreshLayout, 0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        getArticles(pullToRefreshLayout, 1);
    }

}
