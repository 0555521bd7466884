package com.melvalia.artful.photoeditor.data;

import android.net.Uri;

/**
 * A picked photo registered under an image id. Two posters with the same image id are equal, so
 * PosterRegistry.refreshPoster replaces the earlier one.
 */
public class PosterData {
	private int imageID;
	private Uri uri;

	public int getImageID() {
		return imageID;
	}

	public Uri getUri() {
		return uri;
	}

	public void setImageID(int imageID) {
		this.imageID = imageID;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public boolean equals(Object target) {
		return target instanceof PosterData && ((PosterData) target).imageID == imageID;
	}

	@Override
	public int hashCode() {
		return imageID;
	}
}
