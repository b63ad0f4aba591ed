/*
 * Contacts tab that shows two swipeable pages under a PagerTab strip: a conversation list and a
 * friend list. initView must run before initData, because initData uses the pager and the tab
 * strip that initView looks up. The pages and their titles sit in two parallel collections,
 * matched by index.
 */
package ellalix.mjn.haoqiuchina.fragment.contacts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.conversation.fragment.FriendListFrament;
import ellalix.mjn.haoqiuchina.fragment.BaseFragment;
import ellalix.mjn.haoqiuchina.view.PagerTab;

import io.rong.imkit.fragment.ConversationListFragment;

import java.util.ArrayList;
import java.util.List;

public class MainContactsFragment extends BaseFragment {

	private PagerTab contactsPT;
	private ViewPager contactsVP;
	private List<Fragment> fragments;
	private String[] tabNames;

	@Override
	protected int setResourceByID() {
		return R.layout.pager_main_contacts;
	}

	@Override
	protected void initData() {

		// The order of pages must match the order of tabNames, because getPageTitle indexes that
		// array with the same position.
		fragments = new ArrayList<Fragment>();
		fragments.add(new ConversationListFragment());
		fragments.add(new FriendListFrament());

		tabNames = new String[]{"会话列表","通讯录"};
		// Uses the child fragment manager because these pages are nested inside this fragment.
		contactsVP.setAdapter(new MyPagerAdapter(getChildFragmentManager()));

		// Bound after setAdapter, so the strip attaches to a pager that already has both pages.
		contactsPT.setViewPager(contactsVP);

	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance for this position, so each page object is created only
			// once per initData.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabNames[position];
		}
	}

	@Override
	public void initView() {
		contactsPT = (PagerTab) view.findViewById(R.id.pt_contacts);
		contactsVP = (ViewPager) view.findViewById(R.id.vp_contacts);
	}

	@Override
	public void onDestroy() {
		// Only delegates to the superclass.
		super.onDestroy();
	}
}
