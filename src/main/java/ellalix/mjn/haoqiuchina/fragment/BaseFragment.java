/*
 * Fragment base that inflates the subclass's layout and stores it in view, then calls initView
 * before initData. This order lets initView look up controls in view, and lets initData then use
 * them.
 */
package ellalix.mjn.haoqiuchina.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * fragment 基类：加载布局，再初始化控件和数据
 */
public abstract class BaseFragment extends Fragment {

	protected View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(setResourceByID(), container, false);
		initView();
		initData();
		return view;
	}

	/**
	 * 设置layout文件
	 */
	protected abstract int setResourceByID();

	public abstract void initView();

	protected abstract void initData();
}
