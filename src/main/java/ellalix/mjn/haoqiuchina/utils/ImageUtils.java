/*
 * Writes a bitmap as a quality-90 JPEG named name.jpg in the app cache directory and returns its
 * absolute path. The path is returned even when writing failed, since it is taken from the file
 * object.
 */
package ellalix.mjn.haoqiuchina.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageUtils {

	/**
	 * 把图片以JPEG存到缓存目录
	 *
	 * @return 文件路径
	 */
	public static String saveBitmap2file(Bitmap bitmap, String name) {
		File file = new File(UIUtils.getContext().getCacheDir(), name + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
}
