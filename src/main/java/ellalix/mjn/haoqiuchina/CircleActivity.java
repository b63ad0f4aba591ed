/*
 * Shows one circle: a header with its icon, name, description and join, leave and member buttons,
 * above a pull-to-refresh list of the circle's articles loaded page by page. onCreate takes the
 * circle name and id from the intent. initData builds the header and adapter and requests the
 * circle info. onResume reloads page one, and the pull-down and pull-up callbacks reload or append
 * pages. Every request goes to the same endpoint and is told apart by its Src parameter. The Bind
 * value in the circle-info reply is kept in role; it picks which header panel shows and whether
 * leaving is allowed.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.adapter.CircleAdapter;
import ellalix.mjn.haoqiuchina.domain.Article;
import ellalix.mjn.haoqiuchina.protocol.ArticleProtocol;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener
{
	/*
	 * ActionBar
	 */
	private ImageView backIV;
	private TextView circleNameTV;
	private ImageButton editIB;

	/*
	 * 加入前
	 */
	private LinearLayout unJoinLL;
	private ImageButton headCircleJoinIB;

	/*
	 * 加入后
	 */
	private LinearLayout joinedLL;
	private ImageButton headCircleMemIB;
	private ImageButton headCircleExitIB;

	/*
	 * ListView
	 */
	private ListView listView;
	private List<Article> articles;
	private CircleAdapter adapter;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Last page number requested: set to 1 by every reload, raised by one for each load-more, and
	 * lowered back if that load-more fails.
	 */
	private int pagenum;
	/**
	 * Bind value from the GetCircleInfo reply; it stays null until that reply has been parsed.
	 */
	private  String role ;

	/*
	 * Head View
	 */
	private ImageView headCircleIconIV;
	private TextView headCircleNameTV;
	private TextView headCircleInfoTV;
	private  View headView;

	/*
	 * 请求数据
	 */
	private AsyncHttpClient client;
	private String phonenum;
	/**
	 * Id from the "circle_id" extra, sent as CircleID with every request and passed on to the
	 * posting and member screens.
	 */
	private String circleID;
	private String circleName;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// get intent data
		Intent intent = getIntent();
		// The extras and the client are set before super.onCreate, so they are ready for any setup
		// the base class runs from there.
		circleName = intent.getStringExtra("circle_name");
		circleID = intent.getStringExtra("circle_id");

		// One client serves every request made by this screen.
		client = new AsyncHttpClient();

		super.onCreate(savedInstanceState);

	}

	@Override
	public int setContentViewByID()
	{
		return R.layout.activity_circle;
	}

	@Override
	public void initView()
	{

		this.backIV = (ImageView) this.findViewById(R.id.iv_back);
		this.circleNameTV = (TextView) this.findViewById(R.id.tv_circle_name);
		this.editIB = (ImageButton) this.findViewById(R.id.ib_edit);
		this.listView = (ListView) this.findViewById(R.id.lv_fragment_base);
		this.refreshLayout = (PullToRefreshLayout) this
				.findViewById(R.id.refresh_view);

	}

	@Override
	public void initData()
	{
		// Null when nothing is stored under "phonenum"; the value is sent as Phone in the
		// circle-info, join and leave requests.
		this.phonenum = sp.getString("phonenum", null);
		this.backIV.setOnClickListener(this);
		this.editIB.setOnClickListener(this);

		this.circleNameTV.setText(circleName);
		articles = new ArrayList<Article>();

		this.refreshLayout.setOnRefreshListener(this);
        // The header is added before setAdapter, as older Android versions require. It takes list
        // position 0, so onItemClick shifts article indexes by one.
        this.headView = initHeadView();
		this.listView.addHeaderView(this.headView);
		adapter = new CircleAdapter(articles, activity);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this);

		// Only an initial value: the first fetch from onResume sets it to 1 anyway.
		pagenum = 0;

        this.getCircleInfo();
	}

    /*
    清空文章内容，并且重新获取数据。
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Passing no layout and state 0 replaces the list with page 1, so returning from another
        // screen, such as the post screen, shows fresh articles.
        getArticles(null, 0);
    }

	/**
	 * 更新或者加载数据
	 */
	private void getArticles(
			final PullToRefreshLayout pullToRefreshLayout, final int state)
	{
		// State 1 means load more and anything else means reload. For example, after a refresh
		// pagenum is 1; two load-mores make it 3; a failing third load-more makes it 4 and then
		// back to 3.
		if (state == 1)
		{
			pagenum++;
		}
		else
		{
			pagenum = 1;
		}
		final RequestParams params = new RequestParams();
		params.put("Src", "GetPosts");
		params.put("CircleID", this.circleID);
		params.put("Page", pagenum+"");
		client.post("http://circle-api.example/ajaxInfo.php", params,
				new AsyncHttpResponseHandler()
				{
					@Override
					public void onSuccess(String content)
					{
						super.onSuccess(content);
						List<Article> list = ArticleProtocol
								.getArticleListFromJson(content);
						// A load-more appends the page's articles after the existing ones. A
						// reload clears the list first, so stale pages do not remain.
						if (state == 1)
						{
							for (Article article : list)
							{
								articles.add(article);
							}
						}
						else
						{
							articles.clear();
							articles.addAll(list);
						}
						adapter.notifyDataSetChanged();
						// The layout is null when the call came from onResume, where no refresh
						// animation is running.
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
							// Undoing the increment lets the next pull-up retry the same page
							// instead of skipping it.
							pagenum--;
						}
						if (pullToRefreshLayout != null)
						{
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						}
					}
				});
	}

    /**
     * 获取圈子信息
     */
    private void getCircleInfo()
    {
        RequestParams params = new RequestParams();
        params.put("Src", "GetCircleInfo");
        params.put("Phone",phonenum);
        params.put("CircleID", circleID);
        client.post("http://circle-api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(String content)
            {
                super.onSuccess(content);
                try
                {
                    JSONObject object = new JSONObject(content);
                    String iconUrl = object.getString("Img");
                    String desc = object.getString("Info");
                    role =object.getString("Bind") ;
                    // An empty Img value skips loading, so the header icon keeps its layout
                    // default.
                    if (!iconUrl.isEmpty())
                    {
                        ImageLoader.getInstance().displayImage(iconUrl, headCircleIconIV);
                    }
                    // The creator and joined values both show the joined panel, and the not-joined
                    // value shows the join panel. Any other value leaves the default from
                    // initHeadView, where the join panel is visible.
                    if(role.equals("创建者")) {
                        joinedLL.setVisibility(View.VISIBLE);
                        unJoinLL.setVisibility(View.GONE);
                    }else if(role.equals("未加入")){
                        joinedLL.setVisibility(View.GONE);
                        unJoinLL.setVisibility(View.VISIBLE);
                    }else if(role.equals("已加入")){
                        joinedLL.setVisibility(View.VISIBLE);
                        unJoinLL.setVisibility(View.GONE);
                    }
                    headCircleInfoTV.setText(desc);
                }
                catch (JSONException e)
                {
                    // Bad JSON or a missing key stops parsing at that point, so the header keeps
                    // whatever was already set.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化ListView的HeadView
     */
    private View initHeadView()
    {
        // The header fields are assigned here, and initHeadData needs them to be non-null before
        // it runs.
        View view = UIUtils.inflate(R.layout.lv_circle_head_view);

        headCircleIconIV = (ImageView) view.findViewById(R.id.iv_circle_icon);
        headCircleNameTV = (TextView) view.findViewById(R.id.tv_circle_name);
        headCircleInfoTV = (TextView) view.findViewById(R.id.tv_circle_info);

        this.joinedLL = (LinearLayout) view.findViewById(R.id.ll_joined);
        this.headCircleExitIB = (ImageButton) view.findViewById(R.id.ib_exit_circle);
        this.headCircleMemIB = (ImageButton) view.findViewById(R.id.ib_circle_member);


        this.unJoinLL = (LinearLayout) view
                .findViewById(R.id.ll_unjoin);
        this.headCircleJoinIB = (ImageButton) view
                .findViewById(R.id.ib_join_circle);

		// 默认
		this.unJoinLL.setVisibility(View.VISIBLE);

        initHeadData();

        return view;
    }

    private void initHeadData()
    {
		this.headCircleNameTV.setText(circleName);
        headCircleJoinIB.setOnClickListener(this);
        headCircleMemIB.setOnClickListener(this);
        headCircleExitIB.setOnClickListener(this);
    }

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Each branch compares views by identity; since the views are distinct, at most one branch
		// runs per click.
		if (v == headCircleJoinIB)
		{
			// 申请加入
			joinCircle();
		}

		if(v==headCircleExitIB)
		{
			// 申请退出
			exitCircle();
		}

		if(v==headCircleMemIB)
		{
			// 显示会员
			showMember();
		}
		if (v == editIB)
		{
			Intent intent = new Intent(CircleActivity.this,
					TopicSendActivity.class);
			intent.putExtra("circle_id", this.circleID);
			UIUtils.startActivity(intent);
		}
		if (v == backIV)
		{
			this.onBackPressed();
		}
	}

	private void showMember() {
		UIUtils.showToastSafe("显示会员");
		Intent intent = new Intent(CircleActivity.this,CircleMemberActivity.class);
		intent.putExtra("circle_id",circleID);
		UIUtils.startActivity(intent);
	}

	private void exitCircle() {
		// The creator is only shown a message; any other role sends DropOutCircle.
		if (role.equals("创建者")){
			UIUtils.showToastSafe("您是该圈子创建者，不能退出圈子。");
		}else{
		RequestParams params = new RequestParams();
		params.put("Src", "DropOutCircle");
		params.put("Phone",phonenum);
		params.put("CircleID", circleID);
		client.post("http://circle-api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String content)
			{
				super.onSuccess(content);
				try
				{
					JSONObject object = new JSONObject(content);
					String code = object.getString("code");
					// Only code "000" switches the header back to the join panel; other codes
					// leave it unchanged.
					if(code.equals("000")){
						joinedLL.setVisibility(View.GONE);
						unJoinLL.setVisibility(View.VISIBLE);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
			}


	}

	/**
	 * This sends a join application and shows a message on code "000". The header is not switched,
	 * because the application still awaits review.
	 */
	private void joinCircle()
	{
		RequestParams params = new RequestParams();
		params.put("Src", "ApplicationCircle");
		params.put("Phone",phonenum);
		params.put("CircleID",circleID);

		client.post("http://circle-api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String content)
			{
				super.onSuccess(content);
				try
				{
					JSONObject object = new JSONObject(content);
					String code = object.getString("code");
					if (code.equals("000"))
					{
						UIUtils.showToastSafe("加入圈子的申请发送成功，对方正在审核！");
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		this.finish();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
	{
		// A pull-down reloads page 1 and replaces the list.
		getArticles(pullToRefreshLayout, 0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
	{
		// A pull-up asks for the next page and appends it.
		getArticles(pullToRefreshLayout, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// 第0项是头部视图
		if (position < 1)
		{
			return;
		}
		// Position 0 is the header, so position 1 maps to articles[0]; position minus one is the
		// article index.
		Intent intent = new Intent(CircleActivity.this, TopicDetailActivity.class);
		intent.putExtra("load_url",articles.get(position-1).getArticleUrl());
		intent.putExtra("title",articles.get(position-1).getArticleTitle());
		intent.putExtra("content",articles.get(position-1).getArticleDesc());
		startActivity(intent);
	}
}
