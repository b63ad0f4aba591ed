/*
 * Builds one fragment per topic tab position on first request and caches it in a static map.
 * Switching tabs therefore reuses the same instances for as long as the process lives.
 */
package ellalix.mjn.haoqiuchina.factory;

import ellalix.mjn.haoqiuchina.fragment.BaseFragment;
import ellalix.mjn.haoqiuchina.fragment.topic.TopicCircleFragment;
import ellalix.mjn.haoqiuchina.fragment.topic.TopicLabelFragment;
import ellalix.mjn.haoqiuchina.fragment.topic.TopicNearFragment;
import ellalix.mjn.haoqiuchina.fragment.topic.TopicSubjectFragment;

import java.util.HashMap;

/**
 * 主界面话题各栏目的fragment
 */
public class TopicFragmentFactory {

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
			return new TopicCircleFragment();
		case 1:
			return new TopicLabelFragment();
		case 2:
			return new TopicNearFragment();
		// Every position past 2 maps to the subject fragment, but each position is cached
		// separately, so 3 and 4 get different instances.
		default:
			return new TopicSubjectFragment();
		}
	}
}
