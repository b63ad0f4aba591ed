/*
 * Shows twelve fixed labels as checkboxes in a grid and lets the user check one to three of them.
 * The checkbox listener keeps the checked boxes in check order and caps the list at three. The
 * finish button joins the checked texts with commas and returns them in the "label" extra under
 * RESULT_LABEL, reusing the launching intent as the result data.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import ellalix.mjn.haoqiuchina.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleLabelActivity extends BaseActivity
{
	/**
	 * Result code that CircleCreateActivity checks to read the "label" extra.
	 */
	static final int RESULT_LABEL = 502;
	private GridView labelGroupGV;
	private List<String> labels;
	/**
	 * The checked boxes themselves, in the order they were checked, never more than three after
	 * the listener runs.
	 */
	private List<CheckBox> checkedLabels;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The launching intent is kept and returned as the result data.
		this.intent = this.getIntent();
		super.onCreate(savedInstanceState);
	}

	@Override
	public int setContentViewByID()
	{
		return R.layout.activity_circle_label;
	}

	@Override
	public void initView()
	{
		this.initActionbar("选择标签", "完成");
		this.labelGroupGV = (GridView) this
				.findViewById(R.id.gv_circle_label_group);

	}

	@Override
	public void initData()
	{
		checkedLabels = new ArrayList<CheckBox>();
		labels = new ArrayList<String>();
		labels.add("精选");
		labels.add("青岛");
		labels.add("电影");
		labels.add("八卦");
		labels.add("美食");
		labels.add("文化");
		labels.add("旅行");
		labels.add("摄影");
		labels.add("娱乐");
		labels.add("时尚");
		labels.add("生活");
		labels.add("科技");
		
		this.labelGroupGV.setAdapter(new CircleLabelAdapter(labels));
		this.otherTitleTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v == otherTitleTV)
		{
			if (checkedLabels.size() == 0)
			{
				UIUtils.showToastSafe("请选择至少一个标签");
			}
			else
			{
				if (checkedLabels.size() > 3)
				{
					UIUtils.showToastSafe("最多可以选择三个标签");
				}
				else
				{
					StringBuffer sb = new StringBuffer();
					// Commas go only between items; for example, checking 电影 and then 美食 gives
					// "电影,美食".
					for (int i = 0; i < checkedLabels.size(); i++)
					{
						String label = checkedLabels.get(i).getText()
								.toString();
						if (i == checkedLabels.size() - 1)
							sb.append(label);
						else
							sb.append(label + ",");
					}
					intent.putExtra("label",sb.toString());
					this.setResult(RESULT_LABEL, intent);
					this.finish();
				}
			}
		}
	}

	private class CircleLabelAdapter extends BaseAdapter implements
			CompoundButton.OnCheckedChangeListener
	{

		private List<String> list;
		/**
		 * A single holder field is reassigned on every getView call; it holds no state between
		 * calls.
		 */
		private ViewHolder viewHolder;

		public CircleLabelAdapter(List list)
		{
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = UIUtils.inflate(R.layout.gv_circle_label_item);
				viewHolder = new ViewHolder();
				viewHolder.labelRB = (CheckBox) convertView
						.findViewById(R.id.rb_circle_label_item);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.labelRB.setText(list.get(position));
			// The listener is set on every bind, so reused rows report their changes to this
			// adapter.
			viewHolder.labelRB.setOnCheckedChangeListener(this);
			return convertView;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked)
		{
			if (isChecked)
			{
				checkedLabels.add((CheckBox) buttonView);
			}
			else
			{
				checkedLabels.remove(buttonView);
			}
			// A fourth check raises the count to 4, and removing index 3 drops that newest box.
			// Its unchecking then fires this listener with false, and that removal finds nothing
			// left to remove.
			if (checkedLabels.size() > 3)
			{
				UIUtils.showToastSafe("最多选择三个标签哦");
				// 先移出列表，取消勾选时的回调就不会再删一次
				CheckBox extra = checkedLabels.remove(3);
				extra.setChecked(false);
			}
		}

		private class ViewHolder
		{
			CheckBox labelRB;
		}
	}
}
