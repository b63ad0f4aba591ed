/*
 * Decodes an image file at reduced size in two passes: a bounds-only decode reads the dimensions,
 * then a real decode uses a power-of-two sample size.
 */
package ellalix.mjn.haoqiuchina.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩，上传前使用
 */
public class ImageCompress {

	private static final int MAX_SIZE = 800;

	/**
	 * 按比例缩小，长边不超过约800像素
	 */
	public static Bitmap compressImageFromFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// The factor doubles until the long side divided by it is at most 800. For a 3000 pixel
		// side, 3000 and then 1500 are too large, 750 fits, so the factor is 4.
		while (size / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
