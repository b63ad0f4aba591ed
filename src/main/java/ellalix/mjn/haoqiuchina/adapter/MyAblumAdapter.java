/*
 * Displays the user's album as a grid of images, one URL string per cell. getCount returns the
 * size of the photo list. getView reuses cells through a ViewHolder kept in the tag and then loads
 * each URL. The load options cache in memory and on disk, show placeholders while loading, for an
 * empty URI and on failure, and decode as RGB_565.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.utils.UIUtils;

import java.util.List;

/**
 * 我的相册适配器
 */
public class MyAblumAdapter extends MyBaseAdapter {
    private List<String> photos;
    private ViewHolder holder;
    private Activity activity;

    public MyAblumAdapter(List<String> photos, Activity activity) {
        super(photos);
        this.photos=photos;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        // Reads the live list size, so additions to the same list show up once the view refreshes.
        return photos.size();
    }

    @Override
    public View getView(int position, View convertView) {
        if(convertView==null){
            convertView= UIUtils.inflate(R.layout.gv_my_album_item);
            holder=new ViewHolder();
            holder.photoIV=(ImageView)convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        DisplayImageOptions options= new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.bg_pic_placeholder_fail)
                .showImageForEmptyUri(R.drawable.bg_pic_placeholder)
                .showImageOnLoading(R.drawable.bg_pic_placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Because a loading placeholder is configured, a recycled cell's old photo is replaced at
        // once rather than lingering until the new image arrives.
        ImageLoader.getInstance().displayImage(photos.get(position),holder.photoIV,options);
        return convertView;
    }

    private class ViewHolder{
        ImageView photoIV;
    }
}
