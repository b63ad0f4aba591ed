package ellalix.mjn.haoqiuchina.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import ellalix.mjn.haoqiuchina.hybridsquad.android.library.CropParams;

/**
 * 选图、裁剪图片
 */
public class Utils {

	private static Utils instance = new Utils();

	public static Utils getInstance() {
		return instance;
	}

	/**
	 * 打开相册选图，4.4及以上返回码为1，需要 getPath 取路径
	 */
	public void selectPicture(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 1 : 0);
	}

	/**
	 * 由Uri取得图片文件路径
	 */
	public String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 裁剪图片，结果在返回码2的 "data" 中
	 */
	public void cropPicture(Activity activity, Uri uri) {
		CropParams params = new CropParams();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, params.type);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", params.aspectX);
		intent.putExtra("aspectY", params.aspectY);
		intent.putExtra("outputX", params.outputX);
		intent.putExtra("outputY", params.outputY);
		intent.putExtra("return-data", params.returnData);
		activity.startActivityForResult(intent, 2);
	}
}
