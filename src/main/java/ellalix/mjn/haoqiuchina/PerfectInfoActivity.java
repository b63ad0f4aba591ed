/*
 * Collects a new user's avatar, nickname and sex after phone registration, then submits them with
 * the phone and password passed in by the caller. Tapping the avatar opens an action sheet for the
 * camera or the gallery. Each path ends in a crop step whose bitmap is written to a JPEG file, and
 * that file's path is what unlocks submission. The "完成" title button validates the fields and
 * posts everything as multipart data. A "000" reply saves the returned chat token and phone number
 * to preferences, connects to RongIM, and on success opens MainActivity and closes this screen.
 */
package ellalix.mjn.haoqiuchina;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.Utils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.ActionSheet;
import ellalix.mjn.haoqiuchina.view.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class PerfectInfoActivity extends BaseActivity implements ActionSheet.ActionSheetListener {
	/**
	 * Request code for the camera intent; onActivityResult uses it to tell the camera result apart
	 * from request codes 0, 1 and 2.
	 */
	private final static int TAKE_PHOTO_WITH_DATA = 5002;

	private CircleImageView profileIV;
	private EditText nickET;
	private TextView phoneTV;
	private RadioGroup sexRG;

	/**
	 * Read from the form on every click, so they always hold the values current at the moment of
	 * submission.
	 */
	private String nick, sex;

	/**
	 * Target file handed to the camera; it must outlive the camera round trip because
	 * onActivityResult crops from it.
	 */
	private File cameraFile;
	private String phonenum, passWord;
	/**
	 * Set only after the cropped bitmap has been written successfully; while it is null,
	 * submission is refused with the upload-avatar toast.
	 */
	private String picPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so the fields are already set if anything run
		// during it reads them.
		Intent intent = getIntent();
		phonenum = intent.getStringExtra("phone");
		passWord = intent.getStringExtra("PassWord");
		super.onCreate(savedInstanceState);
	}

	@Override
	public int setContentViewByID() {
		return R.layout.activity_production;
	}

	@Override
	public void initView() {
		initActionbar("完善资料", "完成");

		phoneTV = (TextView) findViewById(R.id.tv_phone);
		nickET = (EditText) findViewById(R.id.et_username);
		profileIV = (CircleImageView) findViewById(R.id.profile_image);
		sexRG = (RadioGroup) findViewById(R.id.rg_sex_group);
	}

	@Override
	public void initData() {

		if (phonenum != null)
			phoneTV.setText(phonenum);
		profileIV.setOnClickListener(this);
		otherTitleTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both values are read before the branch, so they are refreshed even on an avatar tap.
		nick = nickET.getText().toString().trim();
		// The label text of the checked radio button is the sex value that gets sent.
		sex = ((RadioButton) findViewById(sexRG.getCheckedRadioButtonId())).getText().toString();
		if (v == profileIV) {
			showActionSheet();
		}
		if (v == otherTitleTV) {
			// Checks run in order and only the first failure is shown, for example an 11-character
			// nickname with an avatar present gets the 10-character limit toast.
			if (picPath == null)
				UIUtils.showToastSafe("请上传头像啊");
			else if (nick.isEmpty())
				UIUtils.showToastSafe("给自己起个名字吧");
			else if (nick.length() > 10)
				UIUtils.showToastSafe("名称不能超过10个汉字哦");
			else {
				final ProgressDialog dialog = new ProgressDialog(this);
				dialog.setMessage("正在上传数据，请稍后...");
				dialog.show();
				// The dialog is passed along so the response handler's onFinish can dismiss it
				// whatever the outcome.
				setInfo(dialog);
			}
		}
	}

	private void setInfo(final ProgressDialog dialog) {
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("Src", "Reg");
			params.put("Phone", phonenum);
			params.put("PassWord", passWord);
			// Sends the saved JPEG as a file part; a missing file makes this throw
			// FileNotFoundException, caught below, and then no request is sent.
			params.put("HeadImg", new File(picPath));
			params.put("Name", nick);
			params.put("Sex", sex);
			// Profile fields not collected on this screen are sent as empty strings.
			params.put("Job", "");
			params.put("Birthday", "");
			params.put("School", "");
			params.put("ComeAndGo", "");

			client.post("http://app-server.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						final JSONObject object = new JSONObject(content);
						String returnCode = object.getString("code");
						// Only "000", "005" and "004" are handled; any other code shows nothing,
						// and a body that is not JSON or lacks "code" falls into the catch below.
						if (returnCode.equals("000")) {
							final String rcToken = object.getString("CloudToken");
							// The token and phone number are stored before connecting, so later
							// screens, such as the search screen reading "phonenum", can use them.
							sp.edit().putString("rc_token", rcToken).commit();
							sp.edit().putString("phonenum", phonenum).commit();
							try {
								LogUtils.i("当前的TOKEN===***");
								if (rcToken != null) {
									// The next screen opens only once the chat connection
									// succeeds; on a connect error this activity stays open and
									// the failure is only logged.
									RongIM.connect(rcToken, new RongIMClient.ConnectCallback() {
										@Override
										public void onSuccess(String s) {
											LogUtils.i("rc connect success =====" + s);
											Intent intent = new Intent(PerfectInfoActivity.this, MainActivity.class);
											UIUtils.startActivity(intent);
											finish();
										}

										@Override
										public void onError(ErrorCode errorCode) {
											LogUtils.i("rc_connect:failed====" + errorCode);
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (returnCode.equals("005")) UIUtils.showToastSafe("该用户名已经存在");
						else if (returnCode.equals("004"))
							UIUtils.showToastSafe("服务器开小差了");
					} catch (Exception e) {
						UIUtils.showToastSafe("服务器开小差了");
					}
				}

				@Override
				public void onFinish() {
					// onFinish dismisses the progress dialog after both success and failure
					// replies.
					super.onFinish();
					dialog.dismiss();
				}
			});

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void showActionSheet() {
		// The theme is set before the sheet is built so that the sheet takes this style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("现在拍一张", "从相册获取")
				.setCancelableOnTouchOutside(true)
				.setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the first other-button title and index 1 the second; cancel does not come
		// through here.
		switch (index) {
		case 0:// 相机
			// The photo is written to a fixed name in the external storage root, so each capture
			// replaces the last one.
			cameraFile = new File(Environment.getExternalStorageDirectory(),
					"temp.jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, TAKE_PHOTO_WITH_DATA);
			break;
		case 1:// 系统相册
			// The gallery pick is delegated to Utils, which starts its own activity; its result
			// comes back through onActivityResult.
			Utils.getInstance().selectPicture(PerfectInfoActivity.this);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so picPath stays as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_PHOTO_WITH_DATA) {
				// The camera returns no data Intent when EXTRA_OUTPUT is set, so the crop reads
				// from cameraFile.
				Utils.getInstance().cropPicture(PerfectInfoActivity.this, Uri.fromFile(cameraFile));
			} else if (requestCode == 0) {
				if (data != null) {
					Uri uri = data.getData();
					Utils.getInstance().cropPicture(PerfectInfoActivity.this, uri);
				}
			} else if (requestCode == 1) {
				if (data != null) {
					Uri uri = data.getData();
					// Request code 1 first resolves the Uri to a file path through Utils, then
					// crops from a file Uri built on that path.
					String thePath = Utils.getInstance().getPath(PerfectInfoActivity.this, uri);
					Utils.getInstance().cropPicture(PerfectInfoActivity.this, Uri.fromFile(new File(thePath)));
				}
			} else if (requestCode == 2) {
				if (data != null) {
					// A result for request code 2 is expected to carry a Bitmap in the "data"
					// extra; it is shown right away and then saved.
					Bitmap bitmap = data.getParcelableExtra("data");
					profileIV.setImageBitmap(bitmap);
					File temp = new File(Environment.getExternalStorageDirectory()
							.getPath() + "/haoqiu/catch/");
					if (!temp.exists()) {
						temp.mkdirs();
					}

					// A fixed name under haoqiu/catch, so each new avatar overwrites the previous
					// file.
					File tempFile = new File(temp.getAbsolutePath() + "/" + "temp.jpg");
					FileOutputStream foutput = null;
					try {
						foutput = new FileOutputStream(tempFile);
						// Quality 100 is the highest JPEG setting; picPath changes only if
						// compress reports success.
						if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, foutput)) {
							picPath = tempFile.getAbsolutePath();
						}
						foutput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
