package com.melvalia.artful.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvalia.artful.photoeditor.actvity.SelePhotoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Test helper: opens screens, follows the intents between them, puts photos in the gallery. */
public final class Screens {
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) throws ClassNotFoundException {
        return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper, with time passing, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 200) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Taps the list item, expects the picker, hands it the photo and returns the editor's intent. */
    public static Intent pick(Activity list, int recycler, int position, Uri photo) {
        tapItem(list.findViewById(recycler), position);
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SelePhotoActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        return next(list);
    }

    public static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        View target = item.hasOnClickListeners() ? item : ((android.view.ViewGroup) item).getChildAt(0);
        target.performClick();
    }

    /** A noisy photo (over 20000 bytes, as the album scan asks) put in the gallery under DCIM/bucket. */
    public static Uri addPhoto(String bucket, String name, long taken) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + bucket + "/");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        Random random = new Random(name.hashCode());
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 90; y++) {
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // What the media scanner would fill in once the file is written.
        values.clear();
        try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            values.put(MediaStore.Images.Media.SIZE, new File(cursor.getString(0)).length());
        }
        values.put(MediaStore.Images.Media.BUCKET_ID, bucket.hashCode());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        resolver.update(uri, values, null, null);
        return uri;
    }

    /** What the media scanner does with a file the app asked it to scan: index it at its path. */
    public static Uri scan(Intent request) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, request.getData().getLastPathSegment());
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        values.clear();
        values.put(MediaStore.Images.Media.DATA, request.getData().getPath());
        resolver.update(uri, values, null, null);
        return uri;
    }
}
