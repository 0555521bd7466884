/*
 * Decodes an image file downsampled toward a 720 by 1080 target and turned upright by its EXIF
 * orientation tag, returning null when the file can't be read or memory runs out.
 */
package media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public final class BitmapLoader {

    public static Bitmap decodeRotated(String imagePath) {
        try {
            ExifInterface ei = new ExifInterface(imagePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // Orientations other than the three plain rotations, including mirrored and undefined
            // ones, leave the image unrotated.
            int rotate = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            final int REQUIRED_WIDTH = 720;
            final int REQUIRED_HIGHT = 1080;
            int scale = 1;
            // Downsampling applies only when both sides exceed the target: a 4000 by 3000 photo
            // gives ratios 6 and 3, so scale 6; a 4000 by 1000 photo keeps scale 1.
            if (options.outWidth > REQUIRED_WIDTH && options.outHeight > REQUIRED_HIGHT) {
                final int widthRatio = Math.round((float) options.outWidth / (float) REQUIRED_WIDTH);
                final int heightRatio = Math.round((float) options.outHeight / (float) REQUIRED_HIGHT);
                scale = Math.max(widthRatio, heightRatio);
            }
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

            if (rotate != 0 && bitmap != null) {
                Matrix matrix = new Matrix();
                // 设置旋转角度
                matrix.postRotate(rotate);
                // 生成旋转后的Bitmap
                Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // The unrotated bitmap is freed once the rotated copy exists, so only one full
                // image stays in memory.
                bitmap.recycle();
                bitmap = temp;
            }

            return bitmap;
        } catch (IOException | OutOfMemoryError e) {
            return null;
        }
    }
}
