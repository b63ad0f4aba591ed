/*
 * Binds a list of Article items to topic rows and handles taps on them. getView reuses or inflates
 * a row and gets its ViewHolder through getHolder. It fills the avatar, name, circle, title,
 * description and time, and shows the first article image with a picture count once that image
 * loads. Each clickable view carries its row position as a tag, and the adapter itself is their
 * listener, so onClick reads the tag back to find the Article. Taps only act when a login token is
 * stored; they then open a user page, the circle, or a preview of all the article's images.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.app.Activity;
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
import ellalix.mjn.haoqiuchina.CircleActivity;
import ellalix.mjn.haoqiuchina.FriendInfoActivity;
import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.domain.Article;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.StringUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.view.photoselector.photoselector.model.PhotoModel;
import ellalix.mjn.haoqiuchina.view.photoselector.photoselector.ui.PhotoPreviewActivity;
import ellalix.mjn.haoqiuchina.view.photoselector.photoselector.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter instance listens for every row's clicks; onClick tells the rows apart by the view's
 * position tag and the view id.
 */
public class MyTopicAdapter extends MyBaseAdapter implements View.OnClickListener{
	
	private List<Article> list;
	/**
	 * Overwritten on each getView call, so it only refers to the row bound last; code that runs
	 * later must keep its own reference.
	 */
	ViewHolder holder;

    private String circleName;

    private Activity activity;

	/**
	 * The list is kept as given and indexed by position both when binding and in onClick, so it
	 * must hold Article objects.
	 */
	public MyTopicAdapter(List list,Activity activity) {
		super(list);
        this.activity = activity;
        this.list = list;
	}

	@Override
	public View getView(final int position, View convertView) {
		// A recycled row keeps its inflated layout and its cached holder; only a new row is
		// inflated.
		if(convertView==null){
			convertView=UIUtils.inflate(R.layout.lv_home_topic_item);
		}

		holder = getHolder(convertView);

        // Avatars are cached in memory only and show placeholders while loading, for an empty URL
        // and on failure. They decode as RGB_565, which takes two bytes a pixel instead of four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(false).cacheInMemory(true)
                .showImageOnFail(R.drawable.bg_pic_placeholder_fail)
                .showImageForEmptyUri(R.drawable.bg_pic_placeholder)
                .showImageOnLoading(R.drawable.bg_pic_placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        String text = "来自 "+StringUtils.getHighLightText(list.get(position).getCircleName(), 0x84181612, 0, 0);

        // Set on every bind, so recycled rows get the same color.
        holder.circleNameTV.setTextColor(0xFF888888);
        holder.circleNameTV.setText(text);
        ImageLoader.getInstance().displayImage(list.get(position).getProfileUrl(), holder.profileIV, options);
        holder.usrnameTV.setText(list.get(position).getUsername());
        holder.articleTitleTV.setText(list.get(position).getArticleTitle());
        holder.articleDescTV.setText(list.get(position).getArticleDesc());
        holder.sendTimeTV.setText(list.get(position).getSendTime());

        // The tags are reset on every bind, so a recycled view always points at the row it now
        // shows; onClick turns the tag back into an int.
        holder.profileIV.setTag(position);
        holder.profileIV.setOnClickListener(this);
        holder.usrnameTV.setTag(position);
        holder.usrnameTV.setOnClickListener(this);
        holder.circleNameTV.setTag(position);
        holder.circleNameTV.setOnClickListener(this);
        holder.articleDescImgIV.setTag(position);
        holder.articleDescImgIV.setOnClickListener(this);


        // A null list and an empty list both take the else branch, which hides the image and the
        // count.
        if (list.get(position).getArticleImgUrls() != null && list.get(position).getArticleImgUrls().size()!=0) {
            holder.articleDescImgIV.setVisibility(View.VISIBLE);
            // The count stays hidden until the first image has loaded; onLoadingComplete shows it.
            holder.picCountTV.setVisibility(View.GONE);
            // the load finishes later, so keep this row's holder rather than the shared field
            final ViewHolder itemHolder = holder;
            // Only the first URL is shown in the row, cached in memory and on disk, with no
            // placeholder options set here.
            ImageLoader.getInstance().displayImage(list.get(position).getArticleImgUrls().get(0), holder.articleDescImgIV, new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).build(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // Scales the image to the view's measured width while keeping its aspect
                    // ratio. For example, a 600x400 bitmap in a 300 px wide view becomes 300x200.
                    // If the view has not been measured yet, width is 0, so height is 0 too. In
                    // that case nothing is scaled and the loader's own bitmap stays.
                    int width = itemHolder.articleDescImgIV.getMeasuredWidth();
                    int height = (int) (bitmap.getHeight() * ((float) width / bitmap.getWidth()));
                    itemHolder.picCountTV.setVisibility(View.VISIBLE);
                    // The count covers all URLs, not just the shown one; three URLs give "3张".
                    itemHolder.picCountTV.setText(list.get(position).getArticleImgUrls().size()+"张");
                    if (width > 0 && height > 0) {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                        itemHolder.articleDescImgIV.setImageBitmap(scaledBitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }else{
            // Both are hidden explicitly so a recycled row that showed an image before does not
            // keep it.
            holder.articleDescImgIV.setVisibility(View.GONE);
            holder.picCountTV.setVisibility(View.GONE);
        }
        return convertView;
	}
	
	/**
	 * Creates the ViewHolder once per row view and stores it in the view's tag; later calls for
	 * the same view return the stored one without looking the views up again.
	 */
	public ViewHolder getHolder(View convertView){
		ViewHolder holder=(ViewHolder) convertView.getTag();
		if(holder==null){
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		return holder;
	}

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in getView, so toString and parseInt recover the row index.
        int position = Integer.parseInt(v.getTag().toString());//获取当前点击的视图item的position

        LogUtils.i("position====="+position);
        // A stored "rc_token" in the private "haoqiuapp" preferences counts as logged in; without
        // it every tap only shows a toast and opens nothing.
        SharedPreferences sp = activity.getSharedPreferences("haoqiuapp",
                activity.MODE_PRIVATE);
        String rc_token = sp.getString("rc_token", null);
        if(rc_token==null){
            UIUtils.showToastSafe("您还未登陆，请先登录！");
        }else{
            if(v.getId()==R.id.iv_profile||v.getId()==R.id.tv_username){
                // The stored "phonenum" is compared with the article's user id. A match opens
                // CenterActivity with no extras; any other value opens FriendInfoActivity with the
                // author's id, name and avatar URL.
                String userid = UIUtils.getContext().getSharedPreferences("haoqiuapp",
                        UIUtils.getContext().MODE_PRIVATE)
                        .getString("phonenum", null);
                if(userid.equals(list.get(position).getUserid())){
                    Intent intent=new Intent(UIUtils.getContext(), CenterActivity.class);
                    UIUtils.startActivity(intent);
                }else{
                    Intent intent=new Intent(UIUtils.getContext(), FriendInfoActivity.class);
                    intent.putExtra("friend_id",list.get(position).getUserid());
                    intent.putExtra("friend_name",list.get(position).getUsername());
                    intent.putExtra("friend_url",list.get(position).getProfileUrl());
                    UIUtils.startActivity(intent);
                }
            }else if(v.getId()==R.id.tv_from_circle){
                // The circle screen receives both the circle's name and its id.
                Intent intent=new Intent(activity,CircleActivity.class);
                intent.putExtra("circle_name",list.get(position).getCircleName());
                intent.putExtra("circle_id",list.get(position).getCircleId());
                UIUtils.startActivity(intent);
            }else if(v.getId()==R.id.iv_article_img){
                // Each image URL, in list order, becomes a PhotoModel, and the list goes into the
                // Bundle under "photos". The image view is only made visible when that list has
                // entries.
                ArrayList<PhotoModel> photoModels = new ArrayList<>();
                for (String url : list.get(position).getArticleImgUrls()) {
                    photoModels.add(new PhotoModel(url));
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", photoModels);
                CommonUtils.launchActivity(activity, PhotoPreviewActivity.class, bundle);
            }
        }
    }

    /**
     * Looks up the eight row views once, in the constructor, so each later bind reuses them.
     */
    class ViewHolder{
		ImageView profileIV;
		TextView usrnameTV;
		TextView circleNameTV;
		TextView sendTimeTV;
		TextView articleTitleTV;
		TextView articleDescTV;
		ImageView articleDescImgIV;
        TextView picCountTV;

		public ViewHolder(View convertView){
			profileIV=(ImageView)convertView.findViewById(R.id.iv_profile);
			usrnameTV=(TextView)convertView.findViewById(R.id.tv_username);
			circleNameTV=(TextView)convertView.findViewById(R.id.tv_from_circle);
			sendTimeTV=(TextView)convertView.findViewById(R.id.tv_send_time);
			articleTitleTV=(TextView)convertView.findViewById(R.id.tv_article_title);
			articleDescTV=(TextView)convertView.findViewById(R.id.tv_article_desc);
			articleDescImgIV=(ImageView)convertView.findViewById(R.id.iv_article_img);
            picCountTV = (TextView) convertView.findViewById(R.id.tv_pic_count);
		}
	}
}
