package com.melvalia.artful.photoeditor.data;

/**
 * One list item; getImageUrl() is a drawable resource id, not a URL.
 */
public class StickData {
	private int imageUrl;

	public StickData(int imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getImageUrl() {
		return imageUrl;
	}
}
