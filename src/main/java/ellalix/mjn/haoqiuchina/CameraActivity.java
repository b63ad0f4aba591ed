/*
 * Runs a face-recognition screen for the phone number stored in `sp`. On start it asks the server
 * whether a default face photo exists, shows it, and sets `isHavaDefPhoto`. The upload button
 * picks a gallery image, which `onActivityResult` resolves to a file path and `uploadDefaultPhoto`
 * compresses and posts. The recognise button works only once that flag is true: it offers camera
 * or gallery, and `identifyPhoto` posts the chosen image and opens `FaceResultActivity` with the
 * raw reply. `loadingFL` covers the screen while each request runs.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.widget.FrameLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.hybridsquad.android.library.CropParams;
import ellalix.mjn.haoqiuchina.utils.ImageCompress;
import ellalix.mjn.haoqiuchina.utils.ImageUtils;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.ActionSheet;
import ellalix.mjn.haoqiuchina.view.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends BaseActivity implements
		ActionSheet.ActionSheetListener {
	private static final int DEFAULT_PHOTO = 1000;
	/**
	 * Request code for the gallery pick whose result becomes the new default photo.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 1002;
	/**
	 * Request code for the camera capture; the camera writes its picture to `cameraFile`.
	 */
	private static final int TAKE_PHOTO_WITH_DATA = 5001;
	// view
	private FrameLayout loadingFL;
	private CircleImageView defPhotoIV;
	// camera
	private File cameraFile;
	// http
	private AsyncHttpClient client;
	// other
	private boolean isHavaDefPhoto;
	/**
	 * Set true when the server reports a stored face photo or accepts an upload; gates the
	 * recognise button.
	 */
	private String photoUrl;

	CropParams mCropParams = new CropParams();
	/**
	 * Request code for the gallery pick used in the recognition flow rather than as the default
	 * photo.
	 */
	private static final int CHECK_PHOTO = 1001;

	@Override
	public int setContentViewByID() {
		return R.layout.activity_camera;
	}

	@Override
	public void initView() {

		LogUtils.e("onCreate");
		initActionbar("人脸识别");
		findViewById(R.id.btn_upload).setOnClickListener(this);
		findViewById(R.id.btn_shibie).setOnClickListener(this);
		loadingFL = (FrameLayout) findViewById(R.id.fl_loading);
		loadingFL.setOnClickListener(this);
		defPhotoIV = (CircleImageView) findViewById(R.id.iv_default_photo);

	}

	@Override
	public void initData() {
		// `initData` uses `loadingFL`, which is assigned in `initView`, so `initView` must run
		// first.
		cameraFile = new File(Environment.getExternalStorageDirectory(),
				"temp.jpg");
		client = new AsyncHttpClient();
		loadingFL.setVisibility(View.VISIBLE);
		// The overlay shown just above stays up until `getDefPhoto` gets either callback.
		getDefPhoto();
	}

	private void getDefPhoto() {
		RequestParams params = new RequestParams();
		params.put("Phone", sp.getString("phonenum", null));
		params.put("Src", "GetFaecSate");
		client.post("http://api.backend.example/ajaxInfo.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						loadingFL.setVisibility(View.GONE);
						try {
							JSONObject object = new JSONObject(content);
							String code = object.getString("code");
							// Code "1" means a default photo is stored and `Img` holds its
							// address; any other code leaves recognition disabled.
							if (code.equals("1")) {
								isHavaDefPhoto = true;
								// Memory and disk caching are off, so the image is fetched again
								// each time rather than served from a cache.
								DisplayImageOptions options = new DisplayImageOptions.Builder()
										.cacheOnDisk(false).cacheInMemory(false)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build();
								ImageLoader.getInstance().displayImage(
										object.getString("Img"), defPhotoIV,
										options);
							} else {
								isHavaDefPhoto = false;
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						loadingFL.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_upload) {
			doPickPhotoFromGallery();
		} else if (v.getId() == R.id.btn_shibie) {
			// Recognition compares against the stored default photo, so without one only a prompt
			// to upload it is shown.
			if (isHavaDefPhoto) {
				showActionSheet();
			} else {
				UIUtils.showToastSafe("请上传默认底图头像");
			}

		}
	}

	/**
	 * 从相册中取图片
	 */
	protected void doPickPhotoFromGallery() {
		startActivityForResult(getPhotoPickIntent(), PHOTO_PICKED_WITH_DATA);
	}

	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		return intent;
	}

	public void showActionSheet() {
		// The theme is set before the sheet is built so the sheet takes its look from this style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍摄照片",
						"相册选择")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the camera button and 1 the album button, in the order passed to
		// `setOtherButtonTitles`.
		switch (index) {
		case 0:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// `EXTRA_OUTPUT` makes the camera save to `cameraFile`, so the result is read from
			// that file rather than from the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, TAKE_PHOTO_WITH_DATA);
			break;
		case 1:
			startActivityForResult(getPhotoPickIntent(), CHECK_PHOTO);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result carrying a content URI is first resolved to a file path through the
		// `MediaStore` DATA column, before the request code is checked.
		if (data != null && data.getData() != null) {
			String[] needColumns = { MediaStore.Images.Media.DATA };
			Uri uri = data.getData();
			CursorLoader loader = new CursorLoader(CameraActivity.this, uri,
					needColumns, null, null, null);
			Cursor cursor = loader.loadInBackground();
			cursor.moveToFirst();
			String filePath = cursor.getString(cursor
					.getColumnIndex(needColumns[0]));
			cursor.close();

			// 设置默认底图后 上传默认的底图
			if (requestCode == PHOTO_PICKED_WITH_DATA && resultCode == RESULT_OK) {
				loadingFL.setVisibility(View.VISIBLE);

				uploadDefaultPhoto(data, filePath);
			}
			if (requestCode == CHECK_PHOTO && resultCode == RESULT_OK
					&& (data != null || data.getData() != null)) {
				identifyPhoto(data, filePath);
			}

		}
		// Camera results are handled apart from the block above because the image is in
		// `cameraFile`, not in a returned URI.
		if (requestCode == TAKE_PHOTO_WITH_DATA && resultCode == RESULT_OK) {
			if (cameraFile == null) {
				UIUtils.showToastSafe("请拍摄一张照片");
			} else {
				identifyPhoto(data, cameraFile.getAbsolutePath());
			}
		}
	}

	/**
	 * 识别照片
	 * 
	 * @param data
	 * @param filePath
	 */
	private void identifyPhoto(Intent data, String filePath) {
		try {
			loadingFL.setVisibility(View.VISIBLE);
			RequestParams params = new RequestParams();
			params.put("Src", "Getcompare");
			params.put("Phone", sp.getString("phonenum", null));
			// The upload name is a random UUID followed by a `yyMMdd_hhmmss` stamp, where `hh` is
			// a 12-hour clock.
			String imageName = UUID.randomUUID()
					+ new SimpleDateFormat("yyMMdd_hhmmss")
							.format(new Date(System.currentTimeMillis()));
			// The image is compressed and saved as a new file, and that file is sent as `FaceImg`
			// instead of the original.
			Bitmap bitmap = ImageCompress
					.compressImageFromFile(filePath);
			String path = ImageUtils.saveBitmap2file(bitmap, imageName);
			params.put("FaceImg", new File(path));
			client.post(
					"http://api.backend.example/ajaxInfo.php",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							LogUtils.e(content);
							Intent intent = new Intent(UIUtils.getContext(),
									FaceResultActivity.class);
							intent.putExtra("json", content);
							UIUtils.startActivity(intent);

						}

						// `onFinish` hides the overlay after both success and failure, so neither
						// callback has to do it.
						@Override
						public void onFinish() {
							super.onFinish();
							loadingFL.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			loadingFL.setVisibility(View.GONE);
		}
	}

	/**
	 * 上传默认的底图
	 * 
	 * @param data
	 * @param filePath
	 */
	private void uploadDefaultPhoto(Intent data, String filePath) {

		// Only a gallery result with a URI is uploaded.
		if (!(data == null || data.getData() == null)) {
			loadingFL.setVisibility(View.VISIBLE);
			// 上传新头像
			final HttpUtils httpUtils = new HttpUtils();
			// 参数配置
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addBodyParameter("Src", "SetFaceImg");
			params.addBodyParameter("Phone", sp.getString("phonenum", null));
			final String imageName = UUID.randomUUID()
					+ new SimpleDateFormat("yyMMdd_hhmmss")
							.format(new Date(System.currentTimeMillis()));
			LogUtils.e(filePath);
			final Bitmap bitmap = ImageCompress
					.compressImageFromFile(filePath);
			String path = ImageUtils.saveBitmap2file(bitmap, imageName);
			params.addBodyParameter("FaceImg", new File(path));

			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://api.backend.example/ajaxInfo.php", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The xUtils callback hides the overlay through `runInMainThread`.
							UIUtils.runInMainThread(new Runnable() {
								@Override
								public void run() {
									loadingFL.setVisibility(View.GONE);
								}
							});
							JSONObject object;
							try {
								object = new JSONObject(responseInfo.result);
								String code = object.getString("code");
								// Upload success is reported as code "000"; the local compressed
								// bitmap is shown instead of downloading the image again.
								if (code.equals("000")) {
									isHavaDefPhoto = true;
									defPhotoIV.setImageBitmap(bitmap);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							UIUtils.runInMainThread(new Runnable() {
								@Override
								public void run() {
									loadingFL.setVisibility(View.GONE);
								}
							});
							LogUtils.e(exception.toString());
						}

					});
		}
	}

}
