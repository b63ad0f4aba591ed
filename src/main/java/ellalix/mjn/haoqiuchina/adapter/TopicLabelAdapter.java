/*
 * Binds topic labels to grid cells, each showing a cover image and a name. The labels list holds
 * the cover image URLs and is the list given to the base adapter, while labelNames holds the names
 * at the same positions.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.utils.UIUtils;

import java.util.List;

public class TopicLabelAdapter extends MyBaseAdapter {

    private List<String> labels;
    /**
     * Must have an entry for every position of labels, or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] labelNames;
    private ViewHolder holder;

    private Activity activity;

    public TopicLabelAdapter(List<String> labels, String[] labelNames,FragmentActivity activity) {
        super(labels);
        this.labelNames = labelNames;
        this.labels = labels;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView) {
        // Views are looked up only when a cell is inflated; recycled cells take the holder from
        // their tag.
        if(convertView==null){
            convertView = UIUtils.inflate(R.layout.gv_topic_label_item);
            holder=new ViewHolder();
            holder.labelCoverIV=(ImageView)convertView.findViewById(R.id.iv_label_cover);
            holder.labelNameTV=(TextView)convertView.findViewById(R.id.tv_label_name);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        holder.labelNameTV.setText(labelNames[position]);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageOnFail(R.drawable.bg_pic_placeholder_fail)
                .showImageForEmptyUri(R.drawable.bg_pic_placeholder)
                .showImageOnLoading(R.drawable.bg_pic_placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Cached in memory and on disk, with placeholders while loading, for an empty URL and on
        // failure.
        ImageLoader.getInstance().displayImage(labels.get(position),holder.labelCoverIV,options);

        return convertView;
    }

    private class ViewHolder{
        ImageView labelCoverIV;
        TextView labelNameTV;
    }
}
