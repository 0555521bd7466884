package com.melvalia.artful.photoeditor.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RelativeLayout;

import media.BitmapLoader;
import media.UriUtils;

public final class PosterLayer {
	/**
	 * The compose layout last built by StickImageBuilder.
	 */
	public static RelativeLayout layout;
	/**
	 * The layout that prepare() handed on; null until a compose layout has been built.
	 */
	public static RelativeLayout layer;

	public static void prepare() {
		layer = layout;
	}

	/**
	 * Decodes the photo behind uri, upright, scaled to width by height; null without a uri.
	 */
	public static Bitmap createBitmap(Context context, Uri uri, int width, int height) {
		if (uri == null) {
			return null;
		}
		return scaleBitmap(BitmapLoader.decodeRotated(getPath(context, uri)), width, height);
	}

	/**
	 * The file path of a content:// (MediaStore) or file:// uri; null for any other scheme.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return UriUtils.getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
