/*
 * Fills the home feed with Article rows showing the author avatar, name, title, description, send
 * time, and the first article picture with a picture count. getView inflates or recycles a row,
 * resolves its ViewHolder through getHolder, stores the row position in the tags of the avatar,
 * name and picture views, and registers the adapter itself as their single click listener. onClick
 * reads that tag back to find the Article. A tap on the avatar or name opens CenterActivity or
 * FriendInfoActivity, depending on whether the author id matches the phone number saved in
 * preferences. A tap on the picture opens PhotoPreviewActivity with all the article's image URLs.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ellalix.mjn.haoqiuchina.CenterActivity;
import ellalix.mjn.haoqiuchina.FriendInfoActivity;
import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.domain.Article;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.view.photoselector.photoselector.model.PhotoModel;
import ellalix.mjn.haoqiuchina.view.photoselector.photoselector.ui.PhotoPreviewActivity;
import ellalix.mjn.haoqiuchina.view.photoselector.photoselector.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends MyBaseAdapter implements View.OnClickListener {

    private List<Article> list;
    private Activity activity;
    ViewHolder holder;
    public CircleAdapter(List list, Activity activity) {
        super(list);
        this.activity=activity;
        this.list=list;
    }

    @Override
    public View getView(final int position, View convertView) {
        if(convertView==null){
            convertView=UIUtils.inflate(R.layout.lv_home_topic_item);
        }
        // getHolder builds the holder lazily when the tag is empty, so freshly inflated and
        // recycled rows go through the same path.
        holder=getHolder(convertView);
        // the image callback must update this row, not whichever row was bound last
        final ViewHolder itemHolder=holder;

        //给图片设置监听监听
        holder.profileIV.setTag(position);
        holder.profileIV.setOnClickListener(this);
        holder.usrnameTV.setTag(position);
        holder.usrnameTV.setOnClickListener(this);
        holder.articleDescImgIV.setTag(position);
        holder.articleDescImgIV.setOnClickListener(this);
        //数据填充
        if(list.size()>0){
            // Only the first URL is displayed. The count label stays hidden until the image
            // finishes loading and then shows the total, e.g. three URLs give "3张".
            if(list.get(position).getArticleImgUrls()!=null&&list.get(position).getArticleImgUrls().size()!=0){
                holder.articleDescImgIV.setVisibility(View.VISIBLE);
                holder.picCountTV.setVisibility(View.GONE);

                // resetViewBeforeLoading clears the picture a recycled row still holds, so the
                // previous article's image does not show while the new one loads.
                ImageLoader.getInstance().displayImage(list.get(position).getArticleImgUrls().get(0),holder.articleDescImgIV,new DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)//设置是否内存缓存
                        .cacheOnDisk(true)  //设置是否硬盘(sd卡)
                        .build(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                        // Rescales to the view's width while keeping the aspect ratio. For
                        // example, a 300x200 bitmap in a view measured 600 px wide gives scale 2.0
                        // and height 400, so a 600x400 copy is set.
                        int imgWidth = itemHolder.articleDescImgIV.getMeasuredWidth();
                        float scale = imgWidth/(float)loadedImage.getWidth();
                        int imgHeight = (int)(loadedImage.getHeight()*scale);
                        itemHolder.picCountTV.setVisibility(View.VISIBLE);
                        itemHolder.picCountTV.setText(list.get(position).getArticleImgUrls().size()+"张");
                        // Before the view is measured its width is 0, and createScaledBitmap
                        // rejects non-positive sizes. Returning here leaves the loader's own
                        // bitmap shown, while the count label set above still appears.
                        if (imgHeight <= 0 || imgWidth <= 0) {
                            return;
                        }
                        Bitmap bitmap = Bitmap.createScaledBitmap( loadedImage, imgWidth, imgHeight, false );
                        itemHolder.articleDescImgIV.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

            }else{
                // Both views are hidden explicitly so a recycled row from an article with pictures
                // shows no stale image or count.
                holder.articleDescImgIV.setVisibility(View.GONE);
                holder.picCountTV.setVisibility(View.GONE);
            }
            Article article=list.get(position);
            // Avatar options cache in memory only, show placeholders while loading, for an empty
            // URI and on failure, and decode as RGB_565 at 2 bytes per pixel instead of 4.
            DisplayImageOptions options= new DisplayImageOptions.Builder().cacheOnDisk(false)
                    .cacheInMemory(true)
                    .showImageOnFail(R.drawable.bg_pic_placeholder_fail)
                    .showImageForEmptyUri(R.drawable.bg_pic_placeholder)
                    .showImageOnLoading(R.drawable.bg_pic_placeholder)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(article.getProfileUrl(),holder.profileIV,options);

            holder.usrnameTV.setText(article.getUsername());
            holder.articleTitleTV.setText(article.getArticleTitle());
            holder.articleDescTV.setText(article.getArticleDesc());
            holder.sendTimeTV.setText(article.getSendTime());
        }
        return convertView;
    }

    /**
     * Returns the holder already attached to the row or creates one from the row's views and
     * attaches it; it works for any row inflated from lv_home_topic_item.
     */
    public ViewHolder getHolder(View itemView){
        ViewHolder holder=(ViewHolder)itemView.getTag();
        if(holder==null){
            holder=new ViewHolder(itemView);
            itemView.setTag(holder);
        }
        return holder;
    }

    //监听器
    @Override
    public void onClick(View v) {
        // getView sets each tag to an Integer position, so toString followed by parseInt recovers
        // the same index into list.
        int position=Integer.parseInt(v.getTag().toString());
        if(v.getId()==R.id.iv_profile||v.getId()==R.id.tv_username){
            //判断是否和登录用户id相同，如果相同就进入个人界面，如果不相同进入朋友界面
            SharedPreferences sharedPreferences=UIUtils.getContext().getSharedPreferences("haoqiuapp",Context.MODE_PRIVATE);
            // The logged-in user's id is stored under the key phonenum in the haoqiuapp
            // preferences file, which is why it is compared with the article's user id.
            String userid=sharedPreferences.getString("phonenum",null);
            if(userid.equals(list.get(position).getUserid())){
                Intent intent=new Intent(UIUtils.getContext(), CenterActivity.class);
                UIUtils.startActivity(intent);
            }else{
                Intent intent= new Intent(UIUtils.getContext(), FriendInfoActivity.class);
                intent.putExtra("friend_id",list.get(position).getUserid());
                intent.putExtra("friend_name",list.get(position).getUsername());
                intent.putExtra("friend_url",list.get(position).getProfileUrl());
                UIUtils.startActivity(intent);
            }
        }else if(v.getId()==R.id.iv_article_img){
            //跳到图片详情
            ArrayList<PhotoModel> photoModels=new ArrayList<PhotoModel>();
            List<String> urls=list.get(position).getArticleImgUrls();
            // Each image URL is wrapped in a PhotoModel in the article's own order, so the preview
            // receives every picture, not only the first one shown in the row.
            for(String url:urls){
                photoModels.add(new PhotoModel(url));
            }
            Bundle bundle=new Bundle();
            // An ArrayList is used because putSerializable needs a Serializable value, and the
            // preview is launched from the stored activity.
            bundle.putSerializable("photos",photoModels);
            CommonUtils.launchActivity(activity, PhotoPreviewActivity.class,bundle);
        }
    }


    class ViewHolder{
        ImageView profileIV;
        TextView usrnameTV;
        TextView circleNameTV;
        TextView sendTimeTV;
        TextView articleTitleTV;
        TextView articleDescTV;
        ImageView articleDescImgIV;
        TextView picCountTV;

        public ViewHolder(View itemView) {
            profileIV=(ImageView)itemView.findViewById(R.id.iv_profile);
            usrnameTV=(TextView)itemView.findViewById(R.id.tv_username);
            circleNameTV=(TextView)itemView.findViewById(R.id.tv_from_circle);
            sendTimeTV=(TextView)itemView.findViewById(R.id.tv_send_time);
            articleTitleTV=(TextView)itemView.findViewById(R.id.tv_article_title);
            articleDescTV=(TextView)itemView.findViewById(R.id.tv_article_desc);
            articleDescImgIV=(ImageView)itemView.findViewById(R.id.iv_article_img);
            picCountTV=(TextView)itemView.findViewById(R.id.tv_pic_count);
            // The count label is revealed only by the image-load callback, and the circle-name
            // label is never made visible again by this adapter.
            picCountTV.setVisibility(View.GONE);
            circleNameTV.setVisibility(View.GONE);
        }
    }
}
