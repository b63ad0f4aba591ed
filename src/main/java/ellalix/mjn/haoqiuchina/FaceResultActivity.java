/*
 * Lists the people whose faces matched the user's, using a JSON array passed in the launching
 * intent, and opens a person's profile on tap. initData parses the array into a shared field. The
 * inner adapter and the click handler both read rows from that field by position, with HeadImg,
 * Name, Phone and a compare percentage per entry. The adapter is attached only when the array has
 * entries, so an empty result shows a toast and leaves the list blank.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.view.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class FaceResultActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private ListView faceResultLV;
    /**
     * Parsed result rows. This stays null if parsing fails, and in that case no adapter is
     * attached.
     */
    JSONArray array = null;
    @Override
    public int setContentViewByID()
    {
        return R.layout.activity_face_result;
    }

    @Override
    public void initView()
    {
        initActionbar("结果分析");
        faceResultLV = (ListView) findViewById(R.id.lv_face_result);
        faceResultLV.setOnItemClickListener(this);
    }

    @Override
    public void initData()
    {
        String json = getIntent().getStringExtra("json");
        try
        {
            array = new JSONArray(json);
            if (array.length() == 0)
            {
                UIUtils.showToastSafe("没有和您相似的人脸数据");
            }else{
                // getCount reads the array's length, so the adapter must be created only after
                // array is set.
                faceResultLV.setAdapter(new FaceResultAdapter());
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(this,FriendInfoActivity.class);
            try
            {
                // The Phone field becomes the friend id. If any field is missing, the intent is
                // still started with whatever extras were set before the exception.
                intent.putExtra("friend_id", array.getJSONObject(position).getString("Phone"));
                intent.putExtra("friend_name",array.getJSONObject(position).getString("Name"));
                intent.putExtra("friend_url",array.getJSONObject(position).getString("HeadImg"));
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        UIUtils.startActivity(intent);
    }

    private class FaceResultAdapter extends BaseAdapter
    {
        /**
         * Holds the holder of the row currently being bound. Each row's own holder lives in its
         * view tag.
         */
        private ViewHolder holder;

        @Override
        public int getCount()
        {
            return array.length();
        }

        @Override
        public Object getItem(int position)
        {
            // No item object or id is exposed. Callers read the row from array by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Inflate and cache the child views only for a new row. A recycled row reuses the
            // holder stored in its tag.
            if(convertView == null)
            {
                convertView = UIUtils.inflate(R.layout.lv_topic_near_item);
                holder = new ViewHolder();
                holder.profileIV = (CircleImageView) convertView.findViewById(R.id.iv_profile);
                holder.usernameTV = (TextView) convertView.findViewById(R.id.tv_username);
                holder.compareTV = (TextView) convertView.findViewById(R.id.tv_distance);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            try
            {
                ImageLoader.getInstance().displayImage(array.getJSONObject(position).getString("HeadImg"), holder.profileIV);
                holder.usernameTV.setText(array.getJSONObject(position).getString("Name"));
                // The compare value is shown as a percentage, so 87 becomes 87%.
                holder.compareTV.setText(array.getJSONObject(position).getString("compare") + "%");
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder
        {
            ImageView profileIV;
            TextView usernameTV;
            TextView compareTV;
        }
    }
}
