/*
 * Lets the signed-in user view and edit their profile. initData fills the form from a GetInfo POST
 * keyed by the phone number saved in preferences. The title-bar action sends every field back as
 * SetInfo. A new avatar can come from the camera or the album; either route ends in a crop, whose
 * bitmap is written to a JPEG file and its path kept in picPath, so submitInfo uploads that file
 * instead of the old URL. Sex is chosen from an action sheet and birthday from a date picker, each
 * writing into its TextView.
 */
package ellalix.mjn.haoqiuchina;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.hybridsquad.android.library.CropParams;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.Utils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.ActionSheet;
import ellalix.mjn.haoqiuchina.view.CircleImageView;
import ellalix.mjn.haoqiuchina.view.slidedatetimepicker.SlideDateTimeListener;
import ellalix.mjn.haoqiuchina.view.slidedatetimepicker.SlideDateTimePicker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements ActionSheet.ActionSheetListener{

    private CircleImageView profileIV;
    private EditText phoneET, nickET, jobET, placeET;
    /**
     * sexET and birthdayET are filled by the action sheet and the date picker rather than by
     * typing.
     */
    private TextView sexET, birthdayET, schoolET;
    private AsyncHttpClient client;
    /**
     * profileUrl holds the avatar URL from GetInfo. picPath stays null until a cropped picture has
     * been saved, and submitInfo uses it to choose between the two.
     */
    private String profileUrl, picPath;

    /**
     * Kept so the camera and album clicks, which arrive through onClick, can close the chooser
     * dialog.
     */
    private Dialog dialog;
    /**
     * Request code for the camera capture; onActivityResult matches on it to start the crop.
     */
    private static final int TAKE_PHOTO_WITH_DATA = 5001;
    //照相机拍照得到的图片
    private File cameraFile;
    /**
     * Rebuilt from scratch on each submit.
     */
    private RequestParams params;

    CropParams mCropParams = new CropParams();
    /**
     * Gives birthday text in zero-padded year-month-day form, and that same text is later sent as
     * Birthday.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            LogUtils.i(mFormatter.format(date));
            birthdayET.setText(mFormatter.format(date));
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {

        }
    };


    @Override
    public int setContentViewByID() {
        return R.layout.activity_usrinfo;
    }

    @Override
    public void initView() {
        initActionbar("完善资料", "完成");
        profileIV = (CircleImageView) findViewById(R.id.profile_image);
        phoneET = (EditText) findViewById(R.id.et_phone);
        nickET = (EditText) findViewById(R.id.et_nick);
        sexET = (TextView) findViewById(R.id.et_sex);
        jobET = (EditText) findViewById(R.id.et_job);
        birthdayET = (TextView) findViewById(R.id.et_birthday);
        schoolET = (EditText) findViewById(R.id.et_school);
        placeET = (EditText) findViewById(R.id.et_often_place);
    }

    @Override
    public void initData() {
        client = new AsyncHttpClient();
        // May be null if no number was saved; the request below repeats the same lookup.
        String phonenum = sp.getString("phonenum", null);
        phoneET.setText(phonenum);

        RequestParams params = new RequestParams();
        params.put("Src", "GetInfo");
        params.put("Phone", sp.getString("phonenum", null));
        client.post("http://app-server.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject object = new JSONObject(content);
                    profileUrl = object.getString("HeadImg");
                    String name = object.getString("Name");
                    String sex = object.getString("Sex");
                    String job = object.getString("Job");
                    String birthday = object.getString("Birthday");
                    String school = object.getString("School");
                    String place = object.getString("ComeAndGo");

                    // Memory and disk caching are both off, so a changed avatar at the same URL is
                    // fetched fresh. The default avatar covers the empty, loading and failed
                    // states.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(false)
                            .cacheOnDisk(false)
                            .showImageForEmptyUri(R.drawable.user_avatar_default) // resource or drawable
                            .showImageOnLoading(R.drawable.user_avatar_default) // resource or drawable
                            .showImageOnFail(R.drawable.user_avatar_default) // resource or drawable
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                    ImageLoader.getInstance().displayImage(profileUrl, profileIV, options);

                    nickET.setText(name);
                    sexET.setText(sex);
                    jobET.setText(job);
                    birthdayET.setText(birthday);
                    schoolET.setText(school);
                    placeET.setText(place);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Clicks on the title action, sex, birthday and avatar all route to onClick below.
        otherTitleTV.setOnClickListener(this);
        sexET.setOnClickListener(this);
        birthdayET.setOnClickListener(this);
        profileIV.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == otherTitleTV) {
            // The limit counts chars, so any eleven characters fail, whatever the script.
            if (nickET.getText().toString().isEmpty()) {
                UIUtils.showToastSafe("昵称不能为空");
            } else if (nickET.getText().toString().length() > 10) {
                UIUtils.showToastSafe("昵称不能超过10个汉字哦");
            } else {
                // The dialog is passed on so the reply handler can dismiss it.
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在修改数据，请稍后...");
                progressDialog.show();
                submitInfo(progressDialog);
            }
        }
        if (v == sexET) {
            showActionSheet();
        }
        if (v == birthdayET) {
            LogUtils.i("timepicker ====  点击了");
            showDatePick();
        }
        if (v == profileIV) {
            showProfileDialog();
        }

        // These ids belong to the chooser dialog's layout; showProfileDialog points their clicks
        // at this method.
        if (v.getId() == R.id.iv_camera){

            //使用uri拍照，用户头像的原图
            cameraFile= new File(Environment.getExternalStorageDirectory(), "temp.jpg");

            // With EXTRA_OUTPUT the camera writes the full image to cameraFile instead of
            // returning it in the result intent, and onActivityResult crops from that file.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,	Uri.fromFile(cameraFile));
            startActivityForResult(cameraIntent, TAKE_PHOTO_WITH_DATA);
            dialog.dismiss();
        }

        if (v.getId() == R.id.iv_album){
            Utils.getInstance().selectPicture(this);
            dialog.dismiss();
        }
    }

    /**
     * Text fields are sent as they stand. The avatar is sent as the old URL string if no crop was
     * saved, and otherwise as the saved file. If that file cannot be opened, the exception is
     * caught and the request still goes out with only the parameters added before HeadImg.
     */
    private void submitInfo(final ProgressDialog progressDialog) {
        try {
            params = new RequestParams();
            params.put("Src", "SetInfo");
            params.put("Phone", phoneET.getText().toString());
            if (picPath == null) {
                params.put("HeadImg", profileUrl);
            } else {
                params.put("HeadImg", new File(picPath));
            }
            params.put("Name", nickET.getText().toString());
            params.put("Sex", sexET.getText().toString());
            params.put("Job", jobET.getText().toString());
            params.put("Birthday", birthdayET.getText().toString());
            params.put("School", schoolET.getText().toString());
            params.put("ComeAndGo", placeET.getText().toString());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        client.post("http://app-server.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtils.i("return data ====" + content);
                try {
                    JSONObject object = new JSONObject(content);
                    String returnCode = object.getString("code");
                    progressDialog.dismiss();
                    // Code 000 stores the returned CloudToken as rc_token. Codes 005 and 004 only
                    // show a toast, and any other code shows nothing.
                    if (returnCode.equals("000")) {
                        String rcToken = object.getString("CloudToken");
                        sp.edit().putString("rc_token", rcToken).commit();
                        UIUtils.showToastSafe("修改成功");
                    } else if (returnCode.equals("005")) {
                        UIUtils.showToastSafe("该用户名已经存在");
                    } else if (returnCode.equals("004")) {
                        UIUtils.showToastSafe("服务器开小差了");
                    }
                }catch (Exception e){
                    UIUtils.showToastSafe("服务器开小差了");

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressDialog.dismiss();
            }
        });
    }

    private void showDatePick() {
        // Both the starting date and the upper limit are the current moment, capping the birthday
        // at today.
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(listener)
                .setInitialDate(new Date())
                .setMaxDate(new Date())
                .build()
                .show();
    }

    public void showProfileDialog(){

        View view = UIUtils.inflate(R.layout.dialog_profile_select);
        view.findViewById(R.id.iv_camera).setOnClickListener(this);
        view.findViewById(R.id.iv_album).setOnClickListener(this);

        dialog = new Dialog(this);
        // LayoutParams takes raw pixels, so the height of 260 is not scaled for screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 260);
        params.gravity = Gravity.CENTER;
        dialog.setContentView(view, params);
        dialog.setTitle("选择方式");
        dialog.show();
    }

    public void showActionSheet(){
        // Set just before the sheet is created, so the sheet is built under this style.
        setTheme(R.style.ActionSheetStyleIOS7);

        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("男", "女")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index follows the order given to setOtherButtonTitles: 0 is 男 and 1 is 女.
        if (index == 0) {
            sexET.setText("男");
        }
        if (index == 1) {
            sexET.setText("女");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so picPath and the shown avatar stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PHOTO_WITH_DATA) {
                Utils.getInstance().cropPicture(this, Uri.fromFile(cameraFile));
            }else if (requestCode == 0) {
                final Uri uri;
                if (data != null) {
                    uri = data.getData();
                    Utils.getInstance().cropPicture(this, uri);
                }
            } else if(requestCode == 1){
                if (data != null) {
                    Uri uri = data.getData();
                    String thePath = Utils.getInstance().getPath(this, uri);
                    //这里得到了图像的绝对路径。
                    Utils.getInstance().cropPicture(this, Uri.fromFile(new File(thePath)));
                }
            } else if(requestCode == 2){ //此处才是裁切完成后的回调方法。

                if(data!=null){
                    // The cropped image comes back inline, as a Bitmap in the data extra.
                    Bitmap bm = data.getParcelableExtra("data");
                    profileIV.setImageBitmap(bm);

                    //获取图片的绝对路径
                    String dir = Environment.getExternalStorageDirectory().getPath() + "/haoqiu/catch/";
                    File file = new File(dir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Each crop overwrites the same temp.jpg, so only the latest picture is
                    // uploaded.
                    File imgFile = new File(file.getAbsolutePath() + "/temp.jpg");
                    try {
                        FileOutputStream fout = new FileOutputStream(imgFile);
                        // Quality 100 is the highest JPEG setting, and picPath is set only if
                        // compress reports success.
                        if(bm.compress(Bitmap.CompressFormat.JPEG, 100, fout)){
                            picPath = imgFile.getAbsolutePath();
                        }
                        fout.close();
                    } catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
