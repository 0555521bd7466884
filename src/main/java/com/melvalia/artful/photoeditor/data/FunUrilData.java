package com.melvalia.artful.photoeditor.data;

import android.net.Uri;

/**
 * Holds an image's base Uri, file path, name and count. The constructor stores them as given and
 * the setters replace them.
 */
public class FunUrilData {
	private String imagePath;
	private Uri baseUri;
	private String imageName;
	private int imageCount;
	
	public FunUrilData(Uri baseUri, String path, String name, int count) {
		this.baseUri = baseUri;
		this.imagePath = path;
		this.imageName =name;
		this.imageCount = count;
	}
	
	public Uri getBaseUri() {
		return baseUri;
	}

	public int getImageCount() {
		return imageCount;
	}

	public String getImageName() {
		return imageName;
	}

	public String getImagePath() {
		return imagePath;
	}
	
	public void setBaseUri(Uri baseUri) {
		this.baseUri = baseUri;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
