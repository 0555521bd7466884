package com.melvalia.artful.photoeditor.data;

/**
 * One list item, shown from a drawable resource.
 */
public class StickData {
	private int imageResId;

	public StickData(int imageResId) {
		this.imageResId = imageResId;
	}

	public int getImageResId() {
		return imageResId;
	}
}
