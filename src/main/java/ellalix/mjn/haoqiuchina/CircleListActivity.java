/*
 * Shows the circles under one label as a pull-to-refresh list fetched page by page from the
 * server, and opens a circle's screen when a row is tapped. initData binds an empty list to the
 * adapter and requests the first page. onRefresh and onLoadMore both go through getCircles, which
 * either reloads page 1 and replaces the list or fetches the next page and appends it. The same
 * circles list backs both the adapter and the click handler, so a row position indexes it
 * directly.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ellalix.mjn.haoqiuchina.adapter.TopicCircleAdapter;
import ellalix.mjn.haoqiuchina.domain.Circle;
import ellalix.mjn.haoqiuchina.protocol.CircleProtocol;
import ellalix.mjn.haoqiuchina.utils.DialogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CircleListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener
{
    private ListView circleLV;
    private List<Circle> circles;
    private TopicCircleAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    /**
     * Last page requested. It is bumped before a load-more request and restored if that request
     * fails.
     */
    private int pagenum;
    private AsyncHttpClient client;
    private String labelName;//标签名 

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Read before super.onCreate so the label is already in place before the base class's
        // creation steps run.
        labelName = this.getIntent().getStringExtra("label_name");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setContentViewByID()
    {
        return R.layout.activity_user_circle;
    }

    @Override
    public void initView()
    {
        initActionbar(labelName);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        circleLV = (ListView) findViewById(R.id.lv_fragment_base);
    }

    @Override
    public void initData()
    {

        client = new AsyncHttpClient();
        pagenum = 0;
        circles = new ArrayList<Circle>();
        adapter = new TopicCircleAdapter(circles, this);
        circleLV.setAdapter(adapter);
        // The layout is null because this first load does not come from a pull, so there is no
        // refresh animation to finish. State 0 starts again at page 1.
        getCircles(null, 0);
        refreshLayout.setOnRefreshListener(this);
        circleLV.setDividerHeight(UIUtils.dip2px(5));
        circleLV.setOnItemClickListener(this);
    }

    private void getCircles(final PullToRefreshLayout pullToRefreshLayout, final int state)
    {
        // State 1 means load more, so pagenum 2 becomes 3. Any other state restarts at page 1.
        if (1 == state)
        {
            pagenum++;
        } else
        {
            pagenum = 1;
        }
        RequestParams params = new RequestParams();
        params.put("Src", "GetLabelCircle");
        params.put("Label", labelName);
        params.put("Page", pagenum + "");
        client.post("http://api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(String content)
            {
                super.onSuccess(content);
                List<Circle> list = CircleProtocol.getCircleListFromJson(content);
                // A reload replaces the whole list so stale rows from earlier pages disappear. A
                // load-more appends the new page after the existing rows.
                if (state == 0)
                {
                    circles.clear();
                    circles.addAll(list);
                } else
                {
                    for (Circle circle : list)
                    {
                        circles.add(circle);
                    }
                }
                // Checked after the list is rebuilt, so an empty first page, or a load-more onto
                // an empty list that brings nothing, shows the not-found dialog.
                if (circles == null || circles.size() == 0)
                {
                    DialogUtils.showFailedDialog("没有找到圈子哦", CircleListActivity.this);
                }
                adapter.notifyDataSetChanged();
                // The layout is null for the initial load from initData.
                if (pullToRefreshLayout != null)
                {
                    pullToRefreshLayout.refreshFinish(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                // 请求失败：页码退回，结束刷新
                if (state == 1)
                {
                    // Undo the increment from getCircles so the next load-more asks for the same
                    // page again. For example, if page 3 fails, pagenum falls back to 2.
                    pagenum--;
                }
                if (pullToRefreshLayout != null)
                {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
    {
        getCircles(pullToRefreshLayout, 0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
    {
        getCircles(pullToRefreshLayout, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(this, CircleActivity.class);
        // Position indexes circles directly. The extras carry the circle's name and id to
        // CircleActivity.
        intent.putExtra("circle_name", circles.get(position).getCircleName());//圈子名字
        intent.putExtra("circle_id", circles.get(position).getCircleId());//圈子Id
        UIUtils.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
