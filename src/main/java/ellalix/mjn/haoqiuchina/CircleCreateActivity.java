/*
 * Form for creating a circle: a name, a description with a live remaining-character counter, a
 * label chosen in CircleLabelActivity, and an icon taken with the camera or picked from the
 * gallery. The chosen image passes through onActivityResult in stages: capture or pick, then crop,
 * then the cropped bitmap is written to a JPEG whose path is kept in picPath. The action-bar title
 * button checks every field and posts a multipart CreateCircle request behind a progress dialog.
 * Reply code "000" closes the screen.
 */
package ellalix.mjn.haoqiuchina;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.Utils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.ActionSheet;
import ellalix.mjn.haoqiuchina.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleCreateActivity extends BaseActivity implements
		ActionSheet.ActionSheetListener
{
	/**
	 * Request codes for this screen; the gallery and crop steps come back under request codes 0, 1
	 * and 2, handled in onActivityResult.
	 */
	private static final int REQUEST_CIRCLE_LABEL = 5001; // 请求圈子标签
	private static final int TAKE_PHOTO_WITH_DATA = 5002; // 相机拍照
	/*
	 * UIs
	 */
	private EditText circleNameET;
	private TextView circleLabelET;
	private EditText circleInfoET;
	private CircleImageView circleIconIV;
	private TextView descCountTV;

	/*
	 * post datas
	 */
	private RequestParams params;
	private AsyncHttpClient httpClient;
	/**
	 * Description limit, matching the 50-character check made before submitting.
	 */
	private int letterCount = 50;
	/**
	 * Null until a cropped image has been saved; submitting is refused while it is null.
	 */
	private String picPath;
	/**
	 * Set when the camera is chosen and read again when the photo result arrives, so both steps
	 * use the same file.
	 */
	private File cameraFile;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public int setContentViewByID()
	{
		return R.layout.activity_circle_create;
	}

	@Override
	public void initView()
	{
		this.initActionbar("创建圈子", "创建");
		this.circleNameET = (EditText) this.findViewById(R.id.et_circle_name);
		this.circleLabelET = (TextView) this.findViewById(R.id.et_circle_label);
		this.circleInfoET = (EditText) this.findViewById(R.id.et_circle_info);
		this.circleIconIV = (CircleImageView) this
				.findViewById(R.id.iv_circle_icon);
		this.descCountTV = (TextView) this.findViewById(R.id.tv_desc_count);

	}

	@Override
	public void initData()
	{
		this.otherTitleTV.setOnClickListener(this);
		this.circleLabelET.setOnClickListener(this);
		this.circleIconIV.setOnClickListener(this);
		// set descCount
		circleInfoET.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				LogUtils.e(s.length() + "---" + s.toString());
				// For example, 12 characters show "(38/50)"; the counter is not capped, so it goes
				// negative past 50.
				descCountTV.setText("(" + (letterCount - s.length()) + "/50)");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		// Trimmed values are read on every click, but only the submit branch uses them.
		String circleName = this.circleNameET.getText().toString().trim();
		String circleInfo = this.circleInfoET.getText().toString().trim();
		String circleLabel = this.circleLabelET.getText().toString().trim();

		if (v == otherTitleTV)
		{
			// Checks run in this order: all three fields filled, an icon chosen, name at most 10
			// characters, description at most 50. Only the first failure is shown.
			if (!circleName.isEmpty() && !circleInfo.isEmpty()
					&& !circleLabel.isEmpty())
			{
				if (picPath == null)
				{
					UIUtils.showToastSafe("请给圈子选择一个头像");
				}
				else
				{
					if (circleName.length() > 10)
					{
						UIUtils.showToastSafe("圈子名称不能超过10个字哦");
					}
					else
					{
						if (circleInfo.length() > 50)
						{
							UIUtils.showToastSafe("圈子简介不能超过50个字哦");
						}
						else
						{
							final ProgressDialog dialog = new ProgressDialog(
									this);
							dialog.setMessage("正在提交数据，请稍后...");
							dialog.show();

							try
							{
								httpClient = new AsyncHttpClient();
								params = new RequestParams();
								params.put("Src", "CreateCircle");
								params.put("Phone",
										sp.getString("phonenum", null));
								// Putting a File adds it as an upload; this is the call the
								// FileNotFoundException catch covers.
								params.put("Thumbnails1", new File(picPath));
								params.put("Title", circleName);
								params.put("Category", circleLabel);
								params.put("PageDesc", circleInfo);
								params.put("Title", circleName);
							}
							catch (FileNotFoundException e)
							{
								e.printStackTrace();
							}

							httpClient.post(
									"http://circle-api.example/ajaxInfo.php",
									params, new AsyncHttpResponseHandler()
									{
										@Override
										public void onSuccess(String content)
										{
											super.onSuccess(content);
											try
											{
												JSONObject object = new JSONObject(
														content);
												String code = object
														.getString("code");
												// "000" closes the form and "004" shows a failure
												// message; any other code changes nothing.
												if (code.equals("000"))
												{
													finish();
												}
												else if(code.equals("004")){
													UIUtils.showToastSafe
															("创建失败");
												}
											}
											catch (JSONException e)
											{
												e.printStackTrace();
											}
										}

										@Override
										public void onFinish()
										{
											// The dialog is dismissed here, when the request ends,
											// so it closes whether the reply succeeded or not.
											super.onFinish();
											dialog.dismiss();
										}
									});
						}
					}
				}

			}
			else
			{
				UIUtils.showToastSafe("还有内容未输入！");
			}
		}

		if (v == circleLabelET)
		{
			Intent intent = new Intent(CircleCreateActivity.this,
					CircleLabelActivity.class);
			startActivityForResult(intent, REQUEST_CIRCLE_LABEL);
		}

		if (v == circleIconIV)
		{
			this.showPictureSelectMenu();
		}
	}

	// 显示选择图片方式
	public void showPictureSelectMenu()
	{
		// The theme is set before the sheet is built, so the sheet picks up its style.
		this.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("现在拍一张", "从相册获取")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel)
	{

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index)
	{
		// Index 0 is the first button, the camera; index 1 is the gallery.
		switch (index)
		{
			case 0:
				// 相机拍摄
				cameraFile = new File(
						Environment.getExternalStorageDirectory(), "temp.jpg");
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraFile));
				startActivityForResult(intent, TAKE_PHOTO_WITH_DATA);
				break;
			case 1:
				// 本地相册地址
				Utils.getInstance().selectPicture(this);
				break;
		}
	}



	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results go through the image stages; the label result is checked
		// separately below.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == TAKE_PHOTO_WITH_DATA) // 现在拍照
			{
				// The photo is read back from cameraFile and sent to cropping.
				Utils.getInstance().cropPicture(this, Uri.fromFile(cameraFile));
			}
			else if (requestCode == 0)
			{
				if (data == null)
				{
					return;
				}
				Uri uri = data.getData();

				Utils.getInstance().cropPicture(this, uri);
			}
			else if (requestCode == 1)
			{
				if (data == null)
				{
					return;
				}
				Uri uri = data.getData();

				// The gallery URI for request code 1 is first turned into a file path, and a file
				// URI is built from it for cropping.
				String thePath = Utils.getInstance().getPath(this, uri);

				Utils.getInstance().cropPicture(this, Uri.fromFile(new File(thePath)));
			}
			else if (requestCode == 2)
			{

				if (data == null)
				{
					return;
				}

				// The crop step returns the image as a bitmap in the "data" extra.
				Bitmap bitmap = data.getParcelableExtra("data");
				circleIconIV.setImageBitmap(bitmap);

				// Every icon is saved to the same temp.jpg under haoqiu/catch, so a new choice
				// overwrites the last.
				File temp = new File(
						Environment.getExternalStorageDirectory().getPath()
								+ "/haoqiu/catch/");

				if (!temp.exists())
				{
					temp.mkdirs();
				}
				
				
				File tempFile = new File(temp.getAbsolutePath() + "/temp.jpg");

				try
				{
					FileOutputStream foutput = new FileOutputStream(tempFile);
					// picPath is set only if the JPEG, at quality 100, was written.
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							foutput))
					{
						picPath = tempFile.getAbsolutePath();
					}
					foutput.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		// The label screen returns its own result code instead of RESULT_OK, so this check stands
		// apart. Its text, such as "电影,美食", fills the label field.
		if (resultCode == CircleLabelActivity.RESULT_LABEL)
		{
			this.circleLabelET.setText(data.getStringExtra("label"));
		}

	}
}
