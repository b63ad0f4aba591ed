/*
 * Hosts a four-page tab strip for the topic section. initView looks up the PagerTab and ViewPager
 * in the inflated layout, then initData fills the tab titles, gives the pager an adapter built on
 * the child fragment manager, and binds the tab strip to that pager. The adapter takes its page
 * count and labels from the titles array and asks TopicFragmentFactory for each page's fragment by
 * index.
 */
package ellalix.mjn.haoqiuchina.fragment.topic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.factory.TopicFragmentFactory;
import ellalix.mjn.haoqiuchina.fragment.BaseFragment;
import ellalix.mjn.haoqiuchina.view.PagerTab;

/**
 * @Description :TopicFragment界面
 *               主要是界面的UI控件
 *
 */
public class MainTopicFragment extends BaseFragment{
	private PagerTab topicPT;
	private ViewPager topicVP;
	private String[] tabNames;
	private String[] loadUrl;
	
	@Override
	protected int setResourceByID() {
		return R.layout.pager_main_topic;
	}
	
	@Override
	protected void initData() {
		
		//设置tab显示的名字
		tabNames=new String[] {"圈子","标签","附近","专题"};
		
		//设置适配器
		topicVP.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		
		//设置该tab绑定的viewPager
		topicPT.setViewPager(topicVP);
		
	}

	@Override
	public void initView() {
		
		// Must run before initData, which uses topicPT and topicVP without a null check.
		topicPT=(PagerTab) view.findViewById(R.id.pt_main_topic);
		topicVP=(ViewPager) view.findViewById(R.id.vp_main_topic);
		
	}

	//定义的viewPager的适配器
	private class MyPagerAdapter extends FragmentPagerAdapter{

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		//返回界面的Item数量
		@Override
		public int getCount() {
			// getCount reads tabNames, so initData assigns the titles before it attaches the
			// adapter.
			return tabNames.length;
		}
		
		//对应postition的Item的title
		@Override
		public CharSequence getPageTitle(int position) {
			return tabNames[position];
		}

		//把对应position的Item的Fragment返回出去
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment for the position is already
			// held by the fragment manager, with positions 0 to 3 here.
			return TopicFragmentFactory.createFragment(position);
		}
		
	}

}
