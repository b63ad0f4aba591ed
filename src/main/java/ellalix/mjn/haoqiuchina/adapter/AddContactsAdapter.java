/*
 * Binds a list of Friend objects to list rows, reusing the topic-circle row layout to show each
 * friend's avatar and name. A row is inflated once and its views are cached in a ViewHolder stored
 * as the row tag. A recycled row takes that holder back from its tag and is only rebound. Avatars
 * load asynchronously through the shared ImageLoader singleton.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.domain.Friend;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.view.CircleImageView;

import java.util.List;

public class AddContactsAdapter extends MyBaseAdapter {

    private List<Friend> friends;
    private ViewHolder holder;

    /**
     * The raw list is kept as List<Friend> through an unchecked assignment, so an element of
     * another type only fails when getView casts it on reading.
     */
    public AddContactsAdapter(List list) {
        super(list);
        this.friends=list;
    }

    @Override
    public View getView(int position, View convertView) {
        if(convertView==null){
            convertView= UIUtils.inflate(R.layout.lv_topic_circle_item);
            holder=new ViewHolder();
            holder.profileIV=(CircleImageView)convertView.findViewById(R.id.iv_circle_icon);
            holder.usernameTV=(TextView)convertView.findViewById(R.id.tv_circle_name);
            // The row layout has a member-count view that means nothing for a contact, so it is
            // hidden once at inflation, and recycled rows keep it hidden.
            convertView.findViewById(R.id.tv_circle_member_count).setVisibility(View.GONE);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.usernameTV.setText(friends.get(position).getName());
        ImageLoader.getInstance().displayImage(friends.get(position).getHeadImgUri(),holder.profileIV);
        return convertView;
    }

    private class ViewHolder{
        CircleImageView profileIV;
        TextView usernameTV;

    }
}
