package com.lx.swiftstrea1;

/**
 * One grid item: a photo, or a video with its thumbnail. Either path may be null.
 */
public class ScanImage {
	private String photoPath;
	private String videoPath;

	public ScanImage(String photoPath, String videoPath) {
		this.photoPath = photoPath;
		this.videoPath = videoPath;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public String getVideoPath() {
		return videoPath;
	}
}
