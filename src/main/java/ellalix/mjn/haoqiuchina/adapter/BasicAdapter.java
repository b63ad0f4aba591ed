/*
 * Base for list adapters that keep a typed list and a context; the count and items come straight
 * from the list, and each row's id is its position.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 带数据集合和上下文的适配器基类
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

	protected ArrayList<T> list;
	protected Context context;

	public BasicAdapter(ArrayList<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
