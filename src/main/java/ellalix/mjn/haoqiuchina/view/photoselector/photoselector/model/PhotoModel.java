package ellalix.mjn.haoqiuchina.view.photoselector.photoselector.model;

import java.io.Serializable;

/**
 * 一张图片：原图路径(本地路径或网址)
 */
public class PhotoModel implements Serializable {

	private String originalPath;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}
}
