/*
 * Lists the images of one media bucket, named by the "name" extra, in a grid with the newest
 * first, and returns the tapped image's content URI as RESULT_OK. The MediaStore query runs once
 * in onCreate, on the main thread. It fills the photos list, which both the grid adapter and the
 * tap handler read, so list index and grid position match.
 */
package com.melvalia.artful.photoeditor.actvity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.adapter.PhotoGridAdapter;
import com.melvalia.artful.photoeditor.data.FunUrilData;

import java.util.ArrayList;
import java.util.List;

public class PhotoCameActivity extends AppCompatActivity {
    private String bucketName;
    private List<FunUrilData> photos;
    private PhotoGridAdapter photoAdapter;
    private GridView photoGrid;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_detail);
        photos = new ArrayList<>();
        bucketName = getIntent().getStringExtra("name");
        String sel = null;
        String[] selArgs = null;
        // With no "name" extra, the selection stays null, so every external image is listed,
        // including zero-size ones.
        if (bucketName != null) {
            sel = "bucket_display_name = ? and _size > 0";
            selArgs = new String[]{bucketName};
        }
        ContentResolver resolver = getContentResolver();
        // Column 1 is "_data", read by index in the loop; "_id" is looked up by name.
        String[] projection = new String[]{"_id", "_data"};
        String sortOrder = "datetaken desc";
        Cursor cursor = MediaStore.Images.Media.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, sel, selArgs, sortOrder);
        if (cursor != null && cursor.getCount() > 0) {
            // Each row's id is appended to this base, so row id 42 gives .../images/media/42.
            Uri uri = Uri.parse("content://media/external/images/media");
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                Uri base = Uri.withAppendedPath(uri, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                FunUrilData photo = new FunUrilData(base, path, "", 0);
                photos.add(photo);
            }
        }
        // Closed in every case, including an empty result.
        if (cursor != null) {
            cursor.close();
        }
        photoAdapter = new PhotoGridAdapter(this, photos);
        titleView = findViewById(R.id.page_back);
        photoGrid = findViewById(R.id.page_photo);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The back control doubles as the title, showing the bucket name.
        titleView.setText(bucketName);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result carries only the content URI; the file path stored in the list is not
                // returned.
                Intent data = new Intent();
                data.setData(photos.get(position).getBaseUri());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
