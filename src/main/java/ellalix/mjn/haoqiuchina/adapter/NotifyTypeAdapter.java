/*
 * Shows a fixed two-row menu, each row with a label, an icon and a dot. The dot for row 0 and the
 * dot for row 1 each follow their own int in shared preferences. A value of 1 shows the dot; any
 * other value, or a missing key read as 0, hides it.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ellalix.mjn.haoqiuchina.BaseApplication;
import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.utils.SharedPreferenceUtil;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.view.CircleImageView;

public class NotifyTypeAdapter extends BaseAdapter {
    /**
     * Labels and icons are parallel arrays indexed by position; getCount uses the label count, so
     * icons must have as many entries.
     */
    private final String[] items = new String[] { "加我的", "进圈的" };
    private final int[] icons = new int[] { R.drawable.ic_jia, R.drawable.ic_jin };
    private ViewHolder holder;
    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; callers must work from the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = UIUtils.inflate(R.layout.lv_center_item);
            holder = new ViewHolder();
            holder.iconIV = (CircleImageView) convertView.findViewById(R.id.iv_dashboard_icon);
            holder.itemTV = (TextView) convertView.findViewById(R.id.tv_dashboard_name);
            holder.notifyIv = (ImageView) convertView.findViewById(R.id.iv_notify_center_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemTV.setText(items[position]);
        holder.iconIV.setImageResource(icons[position]);
        // Each row sets the dot's visibility on every bind, so a recycled view never keeps the
        // other row's dot.
        if (position == 0) {
            int dotState = SharedPreferenceUtil.getSharedIntData(BaseApplication.getApplication(), "Notis_SP_My_state",0);
            if (dotState==1){
                holder.notifyIv.setVisibility(View.VISIBLE);
            }else{
                holder.notifyIv.setVisibility(View.GONE);
            }
        }
        // Row 1 reads its own key the same way; with a count of two, no other position is bound.
        if (position == 1) {
            int dotState = SharedPreferenceUtil.getSharedIntData(BaseApplication.getApplication(), "Notis_SP_cicle_state",0);
            if (dotState==1){
                holder.notifyIv.setVisibility(View.VISIBLE);
            }else{
                holder.notifyIv.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
    private class ViewHolder{
        CircleImageView iconIV;
        TextView itemTV;
        ImageView notifyIv;
    }
}
