/*
 * Binds nearby users to rows with a round avatar, a user name and a distance. Row views are found
 * once and kept in the row's tag, and each bind sets all three from the NearbyInfo at that
 * position.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.domain.NearbyInfo;
import ellalix.mjn.haoqiuchina.utils.DistanceUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.view.CircleImageView;

import java.util.List;

public class TopicNearAdapter extends MyBaseAdapter{

    private List<NearbyInfo> friends;
    /**
     * Reassigned on every bind, so it refers to the last row bound.
     */
    private ViewHolder holder;
    private Activity activity ;

    public TopicNearAdapter(List<NearbyInfo> friends, FragmentActivity activity) {
        super(friends);
        this.friends = friends;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView) {
        if(convertView==null){
            convertView= UIUtils.inflate(R.layout.lv_topic_near_item);
            holder=new ViewHolder();
            holder.profileIV=(CircleImageView)convertView.findViewById(R.id.iv_profile);
            holder.userNameTV=(TextView)convertView.findViewById(R.id.tv_username);
            holder.distanceTV=(TextView)convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // Uses ImageLoader without explicit display options.
        ImageLoader.getInstance().displayImage(friends.get(position).getProfileUrl(),holder.profileIV);
        holder.userNameTV.setText(friends.get(position).getUsername());
        // The raw distance is turned into display text by DistanceUtils.getDistance before it is
        // shown.
        holder.distanceTV.setText(DistanceUtils.getDistance(friends.get(position).getDistance()));

        return convertView;
    }

    private class ViewHolder{
        CircleImageView profileIV;
        TextView userNameTV;
        TextView distanceTV;
    }
}
