/*
 * Shows a grid of photo URLs for the user named by the friend_id extra. They are fetched once by a
 * GetMemberGallery POST whose reply is a JSON array of strings. The photos list is shared with the
 * adapter, so the reply only appends to it and notifies. Tapping a cell opens the preview screen
 * over the whole album, starting at that cell.
 */
package ellalix.mjn.haoqiuchina;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import ellalix.mjn.haoqiuchina.adapter.MyAblumAdapter;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.photoselector.photoselector.model.PhotoModel;
import ellalix.mjn.haoqiuchina.view.photoselector.photoselector.ui.PhotoPreviewActivity;
import ellalix.mjn.haoqiuchina.view.photoselector.photoselector.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserPictureActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private GridView albumGV;
    private List<String> photos;
    private MyAblumAdapter adapter;
    private String phonenum;
    private AsyncHttpClient client;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before the base onCreate, so it is set for anything that call starts.
        phonenum = getIntent().getStringExtra("friend_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setContentViewByID() {
        return R.layout.activity_my_ablum;
    }

    @Override
    public void initView() {
        initActionbar("TA的相册");
        albumGV = (GridView) findViewById(R.id.gv_my_album);
    }

    @Override
    public void initData() {
        client = new AsyncHttpClient();
        photos = new ArrayList<String>();

        // The request runs asynchronously, so the adapter below is created over the still-empty
        // list, and the reply later appends to that list.
        getAlbum();
        adapter = new MyAblumAdapter(photos, activity);
        albumGV.setAdapter(adapter);
        albumGV.setOnItemClickListener(this);
    }

    private void getAlbum() {
        RequestParams params = new RequestParams();
        params.put("Src", "GetMemberGallery");
        params.put("Phone", phonenum);
        client.post("http://app-server.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // A reply that is not a JSON array is logged and leaves the grid empty.
                    JSONArray array = new JSONArray(content);
                    for (int i = 0; i < array.length(); i++) {
                        photos.add(array.getString(i));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every URL is wrapped, not just the tapped one, so the preview can page through the whole
        // album; position tells it where to start.
        ArrayList<PhotoModel> photoModels = new ArrayList<PhotoModel>();
        for (int i = 0; i < photos.size(); i++) {
            photoModels.add(new PhotoModel(photos.get(i)));
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", photoModels);

        bundle.putInt("position", position);
        CommonUtils.launchActivity(activity, PhotoPreviewActivity.class, bundle);
    }

}
