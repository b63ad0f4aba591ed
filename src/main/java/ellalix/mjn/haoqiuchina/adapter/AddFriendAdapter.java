/*
 * Shows nearby users as rows of avatar, username and phone number, taken from a list of
 * NearbyInfo. getView follows the holder pattern. A new row is inflated and its three views are
 * cached in a ViewHolder set as the tag. A recycled row takes the holder from its tag and is only
 * refilled. The avatar is fetched asynchronously by the ImageLoader singleton with its default
 * options.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.domain.NearbyInfo;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.view.CircleImageView;

import java.util.List;

public class AddFriendAdapter extends MyBaseAdapter {
    private List<NearbyInfo> friends;
    /**
     * Overwritten on every getView call, so it refers to the row being bound only for the length
     * of that call.
     */
    private ViewHolder holder;
    private Activity activity;

    public AddFriendAdapter(List<NearbyInfo> friends, Activity activity) {
        super(friends);
        this.friends = friends;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView) {
        if(convertView==null){
            convertView= UIUtils.inflate(R.layout.add_friend_item);
            holder=new ViewHolder();
            holder.profileIV=(CircleImageView)convertView.findViewById(R.id.iv_profile);
            holder.userNameTV=(TextView)convertView.findViewById(R.id.tv_username);
            holder.phoneTV=(TextView)convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(friends.get(position).getProfileUrl(),holder.profileIV);
        holder.userNameTV.setText(friends.get(position).getUsername());
        holder.phoneTV.setText(friends.get(position).getPhone());
        return convertView;
    }

    private class ViewHolder{
        CircleImageView profileIV;
        TextView userNameTV;
        TextView phoneTV;
    }
}
