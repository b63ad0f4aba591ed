/*
 * Home tab that shows three swipeable pages under a PagerTab strip, with page instances supplied
 * by HomeFragmentFactory. initView must run first, because initData uses the pager and the strip
 * that initView finds.
 */
package ellalix.mjn.haoqiuchina.fragment.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.factory.HomeFragmentFactory;
import ellalix.mjn.haoqiuchina.fragment.BaseFragment;
import ellalix.mjn.haoqiuchina.view.PagerTab;

public class MainHomeFragment extends BaseFragment {

	private PagerTab homePT;
	private ViewPager homeVP;
	private String[] tabNames;
	private String[] loadUrl;

	@Override
	protected int setResourceByID() {
		return R.layout.pager_main_home;
	}

	@Override
	protected void initData() {
		//获取栏目名字
		tabNames = new String[]{"热门推荐","我的话题","我的圈子"};
		// Uses the child fragment manager because these pages are nested inside this fragment.
		homeVP.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		homePT.setViewPager(homeVP);
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count comes from the title array, so adding a title here also adds a page.
			return tabNames.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabNames[position];
		}

		@Override
		public Fragment getItem(int position) {
			return HomeFragmentFactory.createFragment(position);
		}
	}

	@Override
	public void initView() {
		homePT = (PagerTab) view.findViewById(R.id.pt_main_home);
		homeVP = (ViewPager) view.findViewById(R.id.vp_main_home);
	}

}
