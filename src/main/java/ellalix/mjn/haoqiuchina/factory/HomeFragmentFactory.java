/*
 * Caches one fragment per home tab position in a static map, creating it on the first request and
 * returning the same instance after that.
 */
package ellalix.mjn.haoqiuchina.factory;

import ellalix.mjn.haoqiuchina.fragment.BaseFragment;
import ellalix.mjn.haoqiuchina.fragment.home.MyCircleFragment;
import ellalix.mjn.haoqiuchina.fragment.home.MyTopicFragment;
import ellalix.mjn.haoqiuchina.fragment.home.RecommendFragment;

import java.util.HashMap;

/**
 * 主界面首页各栏目的fragment
 */
public class HomeFragmentFactory {

	private static HashMap<Integer, BaseFragment> hashMap = new HashMap<Integer, BaseFragment>();

	public static BaseFragment createFragment(int position) {
		BaseFragment fragment = hashMap.get(position);
		if (fragment == null) {
			fragment = newFragment(position);
			hashMap.put(position, fragment);
		}
		return fragment;
	}

	private static BaseFragment newFragment(int position) {
		switch (position) {
		case 0:
			return new RecommendFragment();
		case 1:
			return new MyTopicFragment();
		// Any position other than 0 or 1, including a negative one, yields the circle fragment,
		// and each such position gets its own cached instance.
		default:
			return new MyCircleFragment();
		}
	}
}
