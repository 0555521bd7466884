/*
 * Shows a non-cancelable dark alert with the app icon, a title, a message and one OK button, built
 * fresh on each showMessage call; any error while building or showing it is swallowed.
 */
package media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melvalia.artful.photoeditor.R;

public final class MessageDialog extends AlertDialog {

    private DialogInterface.OnClickListener listener;
    private Context context;

    public MessageDialog(Context context) {
        super(context);
        this.context = context;
    }

    public final void showMessage(String title, String msg) {
        try {
            Builder builder = new Builder(context, AlertDialog.THEME_HOLO_DARK);

            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setPositiveButton(R.string.photo_ok, listener);
            // Not cancelable, so back presses and outside taps leave it open until OK is pressed.
            builder.setCancelable(false);

            Dialog dialog = builder.create();
            dialog.show();

        } catch (Exception e) {
        }

    }
}
