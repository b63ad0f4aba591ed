/*
 * Builds the main-tab fragments by position and caches each instance in a static map, so the same
 * tab always gets the same fragment object for the life of the process. For example,
 * createFragment(1) creates and caches a MainTopicFragment, createFragment(0) then creates a
 * MainHomeFragment, and a second createFragment(1) returns the cached topic instance.
 */
package ellalix.mjn.haoqiuchina.factory;

import ellalix.mjn.haoqiuchina.fragment.BaseFragment;
import ellalix.mjn.haoqiuchina.fragment.contacts.MainContactsFragment;
import ellalix.mjn.haoqiuchina.fragment.home.MainHomeFragment;
import ellalix.mjn.haoqiuchina.fragment.topic.MainTopicFragment;

import java.util.HashMap;

public class FragmentFactory {
	
	/**
	 * Shared across calls; it still holds the previous result when the map is empty, which only
	 * happens before the first call.
	 */
	private static BaseFragment fragment;
	private static HashMap<Integer, BaseFragment> hashMap = new HashMap<Integer, BaseFragment>();
	
	private static final int TAB_HOME = 0;
	private static final int TAB_TOPIC = 1;
	private static final int TAB_CONTACTS = 2;

	/**
	 * 创建需要跳转的fragment
	 */
	public static BaseFragment createFragment(int position){
		if(hashMap.size() != 0){
			 fragment = hashMap.get(position);
		}
			// A position outside 0–2 matches no case, so null is cached under that position and
			// returned.
			if(fragment == null){
			//创建fragment对象
			switch (position) {
			case TAB_HOME:
				fragment = new MainHomeFragment();
				break;
			case TAB_TOPIC:
				fragment = new MainTopicFragment();
				break;
			case TAB_CONTACTS:
				fragment = new MainContactsFragment();
				break;
			}
			hashMap.put(position, fragment);
		}
		return fragment;
	}
	
}
