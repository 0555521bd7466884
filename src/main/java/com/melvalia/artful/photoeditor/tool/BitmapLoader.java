/*
 * Decodes bitmaps from the app's assets or from a file path with the same low-memory options,
 * returning null instead of throwing when the source is missing or unreadable. Both loaders close
 * their stream through closeQuietly.
 */
package com.melvalia.artful.photoeditor.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {
	public static Bitmap loadAssetBitmap(Context context, String assetPath) {
		Bitmap realImage = null;
		Options options = new Options();
		// RGB_565 stores two bytes per pixel and drops alpha, which halves memory compared with
		// ARGB_8888.
		options.inPreferredConfig = Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;

		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(assetPath);
			realImage = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inputStream);
		}
		return realImage;
	}

	public static Bitmap loadFileBitmap(String filePath) {
		Bitmap realImage = null;
		Options options = new Options();
		options.inPreferredConfig = Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;

		try {
			// A missing file skips decoding, and the method returns null.
			if (new File(filePath).exists()) {
				FileInputStream fs = new FileInputStream(new File(filePath));
				try {
					realImage = BitmapFactory.decodeStream(fs, null, options);
				} finally {
					closeQuietly(fs);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return realImage;
	}

	/**
	 * Accepts null so it can run in finally blocks even when the stream was never opened.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
