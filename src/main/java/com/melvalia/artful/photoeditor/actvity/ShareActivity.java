/*
 * Shows a saved image, read from the file path in the "imgurl" extra, and offers a share chooser,
 * a privacy-policy link and a back control. To share, it builds a one-item ACTION_SEND_MULTIPLE
 * stream. On API 24 and later, the URI comes from MediaStore: an existing row is matched by path,
 * and if none exists while the file does, a new row is inserted. Earlier versions use a plain file
 * URI. decodeBitmap loads the preview and returns null instead of throwing when the path is null
 * or the file is missing.
 */
package com.melvalia.artful.photoeditor.actvity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvalia.artful.photoeditor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ShareActivity extends AppCompatActivity {


    private ImageView imageView;
    private String imagePath;
    private ImageView shareButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_photo);
        imageView = findViewById(R.id.share_img);
        shareButton = findViewById(R.id.share_share);
        imagePath = getIntent().getStringExtra("imgurl");
        // A null result leaves the image view with whatever its layout sets.
        Bitmap bitmap = decodeBitmap(imagePath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // No picture was saved, so there is nothing to share.
                if (imagePath == null) {
                    return;
                }
                Intent shareIntent = new Intent();
                ArrayList<Uri> arrayList = new ArrayList<>();
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Look up the image's MediaStore URI, inserting it if it is not indexed yet
                    File file = new File(imagePath);
                    // "_data" is compared as an exact string, so the absolute form of the path is
                    // used.
                    String path = file.getAbsolutePath();
                    Cursor cursor = ShareActivity.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // A matching row with id 57 gives .../images/media/57.
                        uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", path);
                        // A new row is inserted only when the file exists; insert itself may still
                        // return null.
                        uri = ShareActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        uri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    uri = Uri.fromFile(new File(imagePath));
                }
                arrayList.add(uri);
                // The multiple-item action is used even though the list holds one URI.
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/*");
                // These let the receiving app open the URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
                // The same text goes in "sms_body" for messaging apps and in EXTRA_TEXT for the
                // rest.
                shareIntent.putExtra("sms_body", "https://play.google.com/store/apps/details?id=com.melvalia.artful.photoeditor");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.melvalia.artful.photoeditor");
                ShareActivity.this.startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        });
        findViewById(R.id.share_pricy).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Opens the policy page in whichever app handles ACTION_VIEW for that address.
                String url = "https://docs.example/privacy-policy";
                if (!TextUtils.isEmpty(url)) {
                    ShareActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ShareActivity.this.finish();
            }
        });
    }

    /**
     * BitmapFactory.decodeStream returns null for data it cannot decode, so a null result can also
     * mean an unreadable file. The stream is closed on the success, missing-file and other-error
     * paths, and close failures are only printed.
     */
    private static Bitmap decodeBitmap(String path) {
        // Declared before the null check so every catch block can close it.
        FileInputStream fis = null;
        if (path == null) {
            return null;
        }
        try {
            fis = new FileInputStream(path);
            // Decodes at full resolution with no sampling, so large images use memory in
            // proportion to their pixel count.
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            // The one checked exception the try body can throw is caught above, so only unchecked
            // errors reach here, and the method needs no throws clause.
            throw th;
        }
    }
}
