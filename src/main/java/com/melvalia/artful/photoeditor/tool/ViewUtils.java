package com.melvalia.artful.photoeditor.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ViewUtils {
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Draws the view into a new bitmap of the given size, cropped at its top left.
	 */
	public static Bitmap captureView(View view, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes picture/pic<seconds>.png on external storage, adds it to the gallery and returns its
	 * path, or null when it can't be written.
	 */
	public static String saveBitmap(Context context, Bitmap bitmap) {
		File appDir = new File(Environment.getExternalStorageDirectory(), "picture");
		appDir.mkdirs();
		String photoName = "pic" + System.currentTimeMillis() / 1000 + ".png";
		File file = new File(appDir, photoName);
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), photoName, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file.getPath();
	}
}
