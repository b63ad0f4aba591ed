/*
 * Base list adapter over an untyped list: the count and items read the list directly and ids are
 * positions. The framework's getView is forwarded to a two-argument version, without the parent
 * view, which subclasses implement.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，条目数取自传入的集合
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	private List<?> list;

	public MyBaseAdapter(List<?> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView);
	}

	public abstract View getView(int position, View convertView);
}
