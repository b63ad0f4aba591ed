/*
 * Feeds a GridView with one thumbnail for each photo picked for a new post. Each picture is loaded
 * from its local original path through Universal Image Loader. The adapter keeps the caller's list
 * by reference, so the number of cells follows that list whenever the owner refreshes the adapter.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.view.photoselector.photoselector.model.PhotoModel;

import java.util.ArrayList;

/**
 * 作用：发送帖子时，GridView适配器
 */
public class TopicSendAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<PhotoModel> photoModels;

    public TopicSendAdapter(ArrayList<PhotoModel> photoModels, Activity activity) {
        this.photoModels = photoModels;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return photoModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and a new layout is inflated only when the grid has
        // none to give.
        if (convertView == null) {
            convertView = UIUtils.inflate(R.layout.gv_topic_send_pic_item);
        }
        ImageView picIV = (ImageView) convertView.findViewById(R.id.iv_topic_send_pic);
        // The options are rebuilt on every call. resetViewBeforeLoading clears the image a
        // recycled cell still holds, so the old photo does not flash before the new one loads.
        // considerExifParams lets the loader apply the EXIF orientation stored in the photo.
        DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions
                .Builder()
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.bg_pic_placeholder)
                .showImageOnFail(R.drawable.bg_pic_placeholder_fail)
                .delayBeforeLoading(0)
                .build();
        LogUtils.i("getOriginalPath()====" + photoModels.get(position).getOriginalPath());
        ImageLoader.getInstance().displayImage("file://" + photoModels.get(position).getOriginalPath(), picIV, defaultDisplayImageOptions);
        return convertView;
    }
}
