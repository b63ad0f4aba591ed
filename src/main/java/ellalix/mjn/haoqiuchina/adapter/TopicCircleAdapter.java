/*
 * Binds a list of Circle items to rows showing the circle's icon, name and member count. Row views
 * are looked up once and kept in the row's tag, and icons load through ImageLoader with memory and
 * disk caching.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.domain.Circle;
import ellalix.mjn.haoqiuchina.utils.UIUtils;

import java.util.List;

public class TopicCircleAdapter extends MyBaseAdapter {

    private List<Circle> list;
    /**
     * Reassigned on every getView call; it only holds the holder of the row bound last.
     */
    private ViewHolder viewHolder;
    private Activity activity;

    public TopicCircleAdapter(List list, Activity activity) {
        super(list);
        this.list=list;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView) {
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=UIUtils.inflate(R.layout.lv_topic_circle_item);
            viewHolder.circleIconIV=(ImageView)convertView.findViewById(R.id.iv_circle_icon);
            viewHolder.circleNameTV=(TextView)convertView.findViewById(R.id.tv_circle_name);
            viewHolder.circleMemberCountTV=(TextView)convertView.findViewById(R.id.tv_circle_member_count);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.circleNameTV.setText(list.get(position).getCircleName());
        // The count is joined to the suffix as text, so a count of 25 shows as "25圈友".
        viewHolder.circleMemberCountTV.setText(list.get(position).getCircleMemberCount()+"圈友");
        // Rebuilt on each bind with the same settings: placeholders while loading, for an empty
        // URL and on failure, and RGB_565 decoding at two bytes a pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageOnFail(R.drawable.bg_pic_placeholder_fail)
                .showImageForEmptyUri(R.drawable.bg_pic_placeholder)
                .showImageOnLoading(R.drawable.bg_pic_placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(list.get(position).getCircleIconUrl(),viewHolder.circleIconIV,options);
        return convertView;
    }

    public class ViewHolder{
        ImageView circleIconIV;
        TextView circleNameTV;
        TextView circleMemberCountTV;
    }
}
