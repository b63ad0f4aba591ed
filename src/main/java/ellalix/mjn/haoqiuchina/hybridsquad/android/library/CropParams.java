/*
 * Default crop settings: any image type, a square aspect, a 300 by 300 output, and the data
 * returned.
 */
package ellalix.mjn.haoqiuchina.hybridsquad.android.library;

/**
 * 裁剪图片的参数
 */
public class CropParams {

	public String type = "image/*";
	public int aspectX = 1;
	public int aspectY = 1;
	public int outputX = 300;
	public int outputY = 300;
	public boolean returnData = true;
}
