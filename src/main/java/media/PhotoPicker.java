/*
 * Starts the photo selection screen for a result, so the request code comes back to the caller's
 * onActivityResult; getInstance lazily creates one shared instance.
 */
package media;

import android.app.Activity;
import android.content.Intent;

import com.melvalia.artful.photoeditor.actvity.SelePhotoActivity;

public final class PhotoPicker {

    private static PhotoPicker instance = null;

    public static PhotoPicker getInstance() {
        if (instance == null) {
            instance = new PhotoPicker();
        }

        return instance;
    }

    public static void openPhotoSelector(int requestCode, Activity act) {
        Intent intent = new Intent(act, SelePhotoActivity.class);
        act.startActivityForResult(intent, requestCode);
    }

}
