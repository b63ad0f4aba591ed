/*
 * Shows a fixed grid of twelve topic labels inside a pull-to-refresh layout. Each label has a
 * picture loaded from a hard-coded image address. initView finds the layout and the grid. initData
 * then builds the names and the icon addresses, hands both to TopicLabelAdapter and registers the
 * click handler. No request for label data is made here, and pull gestures go to a separate
 * RefreshListviewListener rather than to this fragment. Tapping a cell opens CircleListActivity
 * with that label's name.
 */
package ellalix.mjn.haoqiuchina.fragment.topic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import ellalix.mjn.haoqiuchina.CircleListActivity;
import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.adapter.TopicLabelAdapter;
import ellalix.mjn.haoqiuchina.fragment.BaseFragment;
import ellalix.mjn.haoqiuchina.listener.RefreshListviewListener;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :显示标签
 *
 */
public class TopicLabelFragment extends BaseFragment implements OnItemClickListener{

	/**
	 * Its listener is a new RefreshListviewListener, set in initData, and not this fragment.
	 */
	private PullToRefreshLayout refreshLayout;
	private GridView gridView;
	//标签名
	private String[] labelNames;
	
	@Override
	protected int setResourceByID() {
		return R.layout.fragment_topic_label;
	}

	@Override
	protected void initData() {
		//标签名字
		labelNames=new String[]{"精选","青岛","电影","八卦","美食","文化","旅行","摄影","娱乐","时尚","生活","科技"};
		//标签图片
		//引用数据初始化加载图片
		List<String> labelIcons=new ArrayList<String>();
		// Twelve addresses, the same count as labelNames. Both lists go to the adapter together,
		// so adding a label means adding an icon here as well.
		labelIcons.add("http://img2.imgtn.bdimg.com/it/u=25317611,170988099&fm=21&gp=0.jpg");
		labelIcons.add("http://img2.imgtn.bdimg.com/it/u=364795595,1306510779&fm=21&gp=0.jpg");
		labelIcons.add("http://img0.bdstatic.com/img/image/未标题-1.jpg");
		labelIcons.add("http://img0.bdstatic.com/img/image/黄石竖图.jpg");
		labelIcons.add("http://e.hiphotos.baidu.com/image/w%3D310/sign=54288d78a918972ba33a06cbd6cc7b9d/a8773912b31bb0517c270244347adab44aede05f.jpg");
		labelIcons.add("http://g.hiphotos.baidu.com/image/w%3D310/sign=573fdc2a612762d0803ea2be90ed0849/2934349b033b5bb5373943f734d3d539b700bcc9.jpg");
		labelIcons.add("http://g.hiphotos.baidu.com/image/w%3D310/sign=aff07604c45c1038247ec8c38210931c/e4dde71190ef76c6e14f8d359f16fdfaaf51670a.jpg");
		labelIcons.add("http://b.hiphotos.baidu.com/image/w%3D310/sign=10a01144612762d0803ea2be90ed0849/2934349b033b5bb570a68e9934d3d539b600bc60.jpg");
		labelIcons.add("http://b.hiphotos.baidu.com/image/w%3D310/sign=ca02c0090db30f24359aea02f894d192/dbb44aed2e738bd40297d959a38b87d6277ff920.jpg");
		labelIcons.add("http://img2.imgtn.bdimg.com/it/u=25317611,170988099&fm=21&gp=0.jpg");
		labelIcons.add("http://img2.imgtn.bdimg.com/it/u=364795595,1306510779&fm=21&gp=0.jpg");
		labelIcons.add("http://img0.bdstatic.com/img/image/未标题-1.jpg");
		//设置上拉下来刷新监听
		refreshLayout.setOnRefreshListener(new RefreshListviewListener());
		//设置适配器
		gridView.setAdapter(new TopicLabelAdapter(labelIcons, labelNames, getActivity()));
		//设置GriadView的item的点击事件
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void initView() {
		// Both views must be found here before initData uses them.
		refreshLayout=(PullToRefreshLayout)view.findViewById(R.id.refresh_view);
		gridView=(GridView)view.findViewById(R.id.gv_circle_label_group);
	}
	
	//item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//打开圈子列表
		Intent intent=new Intent(getActivity(),CircleListActivity.class);
		//把标签的名字传过去显示
		intent.putExtra("label_name", labelNames[position]);
		// position is used straight as an index into labelNames, so the grid's cells follow the
		// array order.
		UIUtils.startActivity(intent);
	}

}
