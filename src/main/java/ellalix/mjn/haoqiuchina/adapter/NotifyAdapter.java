/*
 * Shows friend and circle join requests as rows with agree and ignore buttons, and sends the
 * user's choice to the server. A NotifyInfo with empty content is a friend request, and any other
 * content names the circle being applied to; this choice sets both the row text and the request
 * sent. The item's state decides whether the buttons or a result label show. A successful request
 * replaces the item with a copy whose state is 1 or 0 and calls notifyDataSetChanged, so the next
 * bind shows the result.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.domain.NotifyInfo;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.CircleImageView;

import java.util.List;

public class NotifyAdapter extends MyBaseAdapter {
    /**
     * Indexed by position when binding and when a request finishes; here items are replaced, never
     * added or removed.
     */
    private List<NotifyInfo> friends;
    /**
     * Scratch value for the row text, rewritten on each bind.
     */
    private String content;
    /**
     * A new client is made for each request and stored here, replacing the previous one.
     */
    private AsyncHttpClient client;
    private int state;

    public NotifyAdapter(List friends) {
        super(friends);
        this.friends = friends;
    }

    @Override
    public View getView(final int position, View convertView) {
        ViewHolder holder = null;
        // The seven views are looked up once when a row is inflated and kept in its tag; recycled
        // rows take the holder from the tag.
        if (convertView == null) {
            convertView = UIUtils.inflate(R.layout.lv_notify_item);
            holder = new ViewHolder();
            holder.profileIV = (CircleImageView) convertView.findViewById(R.id.iv_profile);
            holder.usernameTV = (TextView) convertView.findViewById(R.id.tv_notify_username);
            holder.notifyContentTV = (TextView) convertView.findViewById(R.id.tv_notify_content);
            holder.notifyAgreeTV = (Button) convertView.findViewById(R.id.tv_notify_agree);
            holder.notifyIgnoreTV = (Button) convertView.findViewById(R.id.tv_notify_ignore);
            holder.notifyButtonLL = (LinearLayout) convertView.findViewById(R.id.ll_notify_button_group);
            holder.agreeedTV = (TextView) convertView.findViewById(R.id.tv_agreeed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // State 1 shows the label as "已同意" and hides the buttons, 0 (a request ignored here) shows
        // it as "已忽略", and -1 does the reverse. Any other value changes neither view, so a
        // recycled row keeps what it showed before.
        state = friends.get(position).getState();
        if(state==1||state==0){
            holder.agreeedTV.setText(state==1?"已同意":"已忽略");
            holder.agreeedTV.setVisibility(View.VISIBLE);
            holder.notifyButtonLL.setVisibility(View.GONE);
        }else if(state==-1){
            holder.notifyButtonLL.setVisibility(View.VISIBLE);
            holder.agreeedTV.setVisibility(View.GONE);
        }
        // No display options are passed here, so this avatar uses whatever ImageLoader is
        // configured with as a whole.
        ImageLoader.getInstance().displayImage(friends.get(position).getProfileUrl(), holder.profileIV);
        holder.usernameTV.setText(friends.get(position).getUsername());
        // For example, an empty content gives "想要加你为好友", while content "X" gives "申请加入圈子【X】".
        content = friends.get(position).getContent();
        if (content.equals("")) {
            content = "想要加你为好友";
        } else {
            content = "申请加入圈子【" + friends.get(position).getContent() + "】";
        }
        holder.notifyContentTV.setText(content);
        holder.notifyAgreeTV.setTag(position);
        LogUtils.e(position+" ==== position");
        // The anonymous listeners need an effectively final copy because holder is assigned in
        // more than one place above. Listeners are replaced on every bind, so a recycled row's
        // buttons act on its current position.
        final ViewHolder finalHolder = holder;
        holder.notifyAgreeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAgree(position,finalHolder.agreeedTV,finalHolder.notifyButtonLL);
            }
        });
        holder.notifyIgnoreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doIgnore(position,finalHolder.agreeedTV,finalHolder.notifyButtonLL);
            }
        });
        return convertView;
    }

    /**
     * Posts the delete request chosen by the content type. Only success changes the row: it shows
     * "已忽略" in the agreed label and hides the buttons, and the item gets state 0, from which
     * its row is bound again. A failed request leaves the buttons in place.
     */
    private void doIgnore(int position, final TextView agreeedTV, final LinearLayout notifyButtonLL) {
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // an empty content means a friend request, otherwise it names the circle applied for
        String itemContent = friends.get(position).getContent();
        if(itemContent.equals("")){
            params.put("Src","GetDelApplyMember");
            params.put("ID",friends.get(position).getNotifyID());
        }else{
            params.put("Src","GetDelCircleApplyMember");
            params.put("ID",friends.get(position).getNotifyID());
        }
        // Only onSuccess is overridden. The position captured at click time is used when the reply
        // arrives, so the list order must not change while a request is pending.
        client.post("http://app-server.example/ajaxInfo.php",params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                agreeedTV.setText("已忽略");
                agreeedTV.setVisibility(View.VISIBLE);
                notifyButtonLL.setVisibility(View.GONE);
                NotifyInfo item = friends.get(position);
                // The item is replaced by a copy with the same fields and state 0, rather than
                // changed in place.
                friends.set(position, new NotifyInfo(item.getNotifyID(), item.getUsername(), item.getProfileUrl(), item.getContent(), 0));
                // Rebinds the rows, so getView applies the new state.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Same dispatch as doIgnore but with the agree requests. On success the item gets state 1, so its
     * row, bound again, shows "已同意".
     */
    private void doAgree(int position,final TextView agreeedTV,final LinearLayout notifyButtonLL) {
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String itemContent = friends.get(position).getContent();
        if(itemContent.equals("")){
            params.put("Src","GetAgreeApplyMember");
            params.put("ID",friends.get(position).getNotifyID());
        }else{
            params.put("Src","GetAgreeCircleApplyMember");
            params.put("ID",friends.get(position).getNotifyID());
        }
        client.post("http://app-server.example/ajaxInfo.php",params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Logs the server's reply text.
                LogUtils.e(content);
                agreeedTV.setVisibility(View.VISIBLE);
                notifyButtonLL.setVisibility(View.GONE);
                NotifyInfo item = friends.get(position);
                friends.set(position, new NotifyInfo(item.getNotifyID(), item.getUsername(), item.getProfileUrl(), item.getContent(), 1));
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds the row's views; the two Buttons are the agree and ignore actions inside the button
     * group.
     */
    private class ViewHolder {
        CircleImageView profileIV;
        TextView usernameTV;
        TextView notifyContentTV;
        Button notifyAgreeTV;
        Button notifyIgnoreTV;
        LinearLayout notifyButtonLL;
        TextView agreeedTV;
    }
}
