/*
 * Shows circle members in grid cells, each with an avatar and a username, taken from a list of
 * Member. A cell is inflated once from gv_circle_member_item, its views are cached in a ViewHolder
 * kept as the tag, and recycled cells are only rebound. The avatar is loaded asynchronously by the
 * ImageLoader singleton with default options.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.domain.Member;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.view.CircleImageView;

import java.util.List;

public class CircleMemberAdapter extends MyBaseAdapter {
    private List<Member> list;
    private ViewHolder holder;

    /**
     * The raw list is stored unchecked as List<Member>, so a wrong element type only fails when
     * getView reads it.
     */
    public CircleMemberAdapter(List list) {
        super(list);
        this.list=list;
    }

    @Override
    public View getView(int position, View convertView) {
        if(convertView==null){
            convertView= UIUtils.inflate(R.layout.gv_circle_member_item);
            holder=new ViewHolder();
            holder.profileIV=(CircleImageView)convertView.findViewById(R.id.iv_profile);
            holder.usernameTV=(TextView)convertView.findViewById(R.id.tv_username);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(list.get(position).getProfileUrl(),holder.profileIV);
        holder.usernameTV.setText(list.get(position).getUsername());
        return convertView;
    }
    private class ViewHolder{
        CircleImageView profileIV;
        TextView usernameTV;
    }
}
