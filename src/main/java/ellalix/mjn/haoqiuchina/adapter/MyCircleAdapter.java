/*
 * Lists the user's circles in one list. Position 0 is a fixed "创建圈子" entry, followed by the
 * circles the user created and then the circles they joined. The constructor takes a list whose
 * element 0 is the created-circle list and element 1 the joined list, and getCount adds one row
 * for the fixed entry. getView maps each position into one of the two lists and shows the kind
 * label only on the first row of each group, as a section header. getItem and getItemId return
 * null and 0.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.domain.Circle;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;

import java.util.List;

public class MyCircleAdapter extends BaseAdapter {

    private List<Circle> createCircles;
    private List<Circle> joinCircles;
    private ViewHolder holder;

    public MyCircleAdapter(List list, Activity activity) {
        // The constructor needs a list with at least two elements, each a List of Circle; both
        // casts are unchecked.
        this.createCircles=(List<Circle>)list.get(0);
        this.joinCircles=(List<Circle>)list.get(1);
    }

    @Override
    public int getCount() {
        // For example, 2 created and 3 joined circles give 6 rows: row 0 is the fixed entry, rows
        // 1–2 are created circles and rows 3–5 are joined circles.
        return joinCircles.size()+1+createCircles.size();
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
        //圈子logo设置
        DisplayImageOptions options= new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.bg_pic_placeholder_fail)
                .showImageForEmptyUri(R.drawable.bg_pic_placeholder)
                .showImageOnLoading(R.drawable.bg_pic_placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        if(convertView==null){
            holder=new ViewHolder();
            convertView= UIUtils.inflate(R.layout.lv_home_circle_item);
            holder.circleNameTV=(TextView)convertView.findViewById(R.id.tv_circle_name);
            holder.circleKindTV=(TextView)convertView.findViewById(R.id.tv_circle_kind);
            holder.circleIconIV=(ImageView)convertView.findViewById(R.id.iv_circle_icon);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        if(position==0){
            // Cancelling first stops a network load, started while this recycled row showed a
            // circle, from later overwriting the local create icon.
            ImageLoader.getInstance().cancelDisplayTask(holder.circleIconIV);
            holder.circleKindTV.setVisibility(View.GONE);
            holder.circleIconIV.setImageResource(R.drawable.dashboard_icon_my_create);
            holder.circleNameTV.setText("创建圈子");
        }else if(position>0){
            if(position<=createCircles.size()){
                LogUtils.i("position========"+position);
                // position-1 skips the fixed row, so position 1 maps to createCircles index 0.
                holder.circleNameTV.setText(createCircles.get(position-1).getCircleName());
                holder.circleIconIV.setImageResource(R.drawable.photo_eg);
                holder.circleKindTV.setText("我创建的圈子");
                ImageLoader.getInstance().displayImage(createCircles.get(position-1).getCircleIconUrl(),holder.circleIconIV,options);
            }else{
                // Subtracts the created count and the fixed row. With 2 created circles, position
                // 3 maps to joinCircles index 0.
                holder.circleNameTV.setText(joinCircles.get(position-createCircles.size()-1).getCircleName());
                holder.circleIconIV.setImageResource(R.drawable.photo_eg);
                holder.circleKindTV.setText("我加入的圈子");
                ImageLoader.getInstance().displayImage(joinCircles.get(position-createCircles.size()-1).getCircleIconUrl(),holder.circleIconIV,options);
            }
        }

        // Marks the first row of each group. With no created circles, createCircles.size()+1 is 1,
        // so row 1 is the first joined circle and shows "我加入的圈子". Row 0 never matches, so its
        // label stays hidden.
        if(position==1||position==createCircles.size()+1){
            holder.circleKindTV.setVisibility(View.VISIBLE);
        }else{
            holder.circleKindTV.setVisibility(View.GONE);
        }
        return convertView;
    }
    private class ViewHolder{
         TextView circleNameTV;
         ImageView circleIconIV;
         TextView circleKindTV;
    }
}
