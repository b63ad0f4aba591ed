/*
 * "Browse" screen: a pull-to-refresh list of recommended articles, fetched page by page with
 * GetPosts. A refresh resets to page 1 and replaces the list, and load-more moves to the next page
 * and appends. The shared articles list is the adapter's backing data, so every change to it is
 * followed by notifyDataSetChanged. Tapping an item opens its article URL in TopicDetailActivity,
 * but only when an rc_token is stored, the key LoginActivity writes on login.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ellalix.mjn.haoqiuchina.adapter.MyTopicAdapter;
import ellalix.mjn.haoqiuchina.domain.Article;
import ellalix.mjn.haoqiuchina.protocol.ArticleProtocol;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * doc:随便看看
 */
public class LookActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private PullToRefreshLayout refreshLayout;
    private ListView listView;

    /**
     * Number of the last page requested; a refresh sets it to 1.
     */
    private int pagenum;
    private List<Article> articles;
    private AsyncHttpClient client;
    private MyTopicAdapter mAdapter;

    @Override
    public int setContentViewByID() {
        return R.layout.activity_look;
    }

    @Override
    public void initView() {
        initActionbar("随便看看");
        listView = (ListView) findViewById(R.id.lv_fragment_base);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);

    }

    @Override
    public void initData() {
        articles = new ArrayList<>();
        client = new AsyncHttpClient();
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new MyTopicAdapter(articles, this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // getArticles with state 0 sets the page to 1 anyway. The null layout means there is no
        // pull indicator to finish on the first load.
        pagenum = 0;
        getArticles(null, 0);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the "haoqiuapp" preferences directly. Having a stored token counts as being logged
        // in.
        SharedPreferences sp = activity.getSharedPreferences("haoqiuapp", MODE_PRIVATE);
        String token = sp.getString("rc_token", null);
        if (token == null) {
            UIUtils.showToastSafe("您还未登陆，请先登录！");
        } else {
            Intent intent = new Intent(this, TopicDetailActivity.class);
            intent.putExtra("load_url", articles.get(position).getArticleUrl());
            startActivity(intent);
        }


    }


    // state: 1 = load more, 0 = refresh
    private void getArticles(final PullToRefreshLayout pullToRefreshLayout, final int state) {
        // Example: the first load asks for page 1, and each load-more asks for page 2, then 3. A
        // failed load-more drops the page back by one, so the next attempt asks for the same page.
        if (state == 1) {
            pagenum++;
        } else if (state == 0) {
            pagenum = 1;
        }

        RequestParams params = new RequestParams();
        params.put("Src", "GetPosts");
        params.put("Recommend", "1");
        params.put("Page", pagenum + "");
        client.post("http://app.sample.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Items from the parsed reply are appended on load-more and replace the whole list
                // on refresh.
                List<Article> list = ArticleProtocol.getArticleListFromJson(content);
                if (state == 1) {
                    for (Article article : list) {
                        articles.add(article);

                    }
                } else {
                    // The list is cleared and refilled rather than replaced, because the adapter
                    // keeps this same list instance.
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
                    // Undoes the increment made in this call, so pagenum again points at the last
                    // page that loaded.
                    pagenum--;
                }
                if (pullToRefreshLayout != null) {
                    // The pull indicator is ended with the FAIL state. The list is left unchanged.
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }
        });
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
