/*
 * Lets the user pick a photo through two tabs, camera and album, in a ViewPager. After
 * READ_EXTERNAL_STORAGE is confirmed or granted, a worker thread scans the device albums. For each
 * album that has images, it records the newest image, the folder name and the image count. The
 * thread posts message 2023 for each camera album and 2022 when the scan ends. The main-thread
 * handler then pushes the lists into PhotoFragment and MustFragment. A URI returned for request
 * 2020 is handed straight back to this activity's caller.
 */
package com.melvalia.artful.photoeditor.actvity;

import media.MediaStoreQuery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.adapter.MustFragAdapter;
import com.melvalia.artful.photoeditor.artment.MustFragment;
import com.melvalia.artful.photoeditor.artment.PhotoFragment;
import com.melvalia.artful.photoeditor.data.PipDetlData;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SelePhotoActivity extends AppCompatActivity {

    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Filled by the scan thread with album names in the order MediaStoreQuery returns them.
     */
    ArrayList<String> folderNames = new ArrayList<>();
    private PhotoFragment photoFragment;
    /**
     * Holds only the permissions not yet granted when checkPermissions runs.
     */
    private List<String> pendingPermissions = new ArrayList();
    private TabLayout tabLayout;
    /**
     * albumFolders is the list MustFragment is built with and is filled on the main thread.
     * scannedFolders and cameraFolders are filled by the scan thread, and cameraFolders is also
     * handed to PhotoFragment.
     */
    ArrayList<PipDetlData> albumFolders = new ArrayList<>();
    ArrayList<PipDetlData> scannedFolders = new ArrayList<>();
    ArrayList<PipDetlData> cameraFolders = new ArrayList<>();
    private MustFragment mustFragment;
    private ViewPager viewPager;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beau_photo);
        tabLayout = findViewById(R.id.beau_tablayout);
        viewPager = findViewById(R.id.beau_viewpager);
        findViewById(R.id.beau_back).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                SelePhotoActivity.this.finish();
            }
        });
        List<Fragment> list = new ArrayList<>();
        photoFragment = new PhotoFragment(this,cameraFolders);
        mustFragment = new MustFragment(this, albumFolders);
        list.add(photoFragment);
        list.add(mustFragment);
        // Titles follow the fragment order, so tab 0 is camera and tab 1 is album.
        String[] titles = {getResources().getString(R.string.photo_camera), getResources().getString(R.string.photo_album)};
        MustFragAdapter adapter = new MustFragAdapter(getSupportFragmentManager(), list, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Both fragments are assigned before this point, and the handler dereferences them when
        // scan messages arrive.
        checkPermissions();
    }

    private void checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadAlbums();
            return;
        }
        for (String permission : storagePermissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission);
            }
        }
        // Code 344 is the one onRequestPermissionsResult accepts before it starts the scan.
        if (pendingPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), 344);
            return;
        }
        loadAlbums();
    }

    private void loadAlbums() {
        try {
            // The queries run off the main thread; results reach the UI only through handler
            // messages.
            new Thread(new Runnable() {
                public final void run() {
                    for (MediaStoreQuery.Album album : new MediaStoreQuery(SelePhotoActivity.this.getContentResolver()).loadAlbums()) {
                        SelePhotoActivity.this.folderNames.add(album.name);
                    }
                    // The camera album is listed first
                    ArrayList<String> folders = new ArrayList<>();
                    // A case-insensitive "Camera" goes to the front, so [Trips, camera, Work]
                    // becomes [camera, Trips, Work].
                    if (SelePhotoActivity.this.folderNames.size() > 0) {
                        for (String name : SelePhotoActivity.this.folderNames) {
                            if ("Camera".equalsIgnoreCase(name)) {
                                folders.add(0, name);
                                continue;
                            }
                            folders.add(name);
                        }
                    }
                    for (String folderName : folders) {
                        String selection = null;
                        String[] selectionArgs = null;
                        // A null album name leaves the selection null, so that query counts every
                        // external image.
                        if (folderName != null) {
                            selection = "bucket_display_name = ? and _size > 0";
                            selectionArgs = new String[]{folderName};
                        }
                        Cursor cursor = MediaStore.Images.Media.query(SelePhotoActivity.this.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data"}, selection, selectionArgs, "datetaken desc");
                        if (cursor != null) {
                            // Albums with no matching images are skipped and get no entry. With
                            // "datetaken desc", the first row is the newest image, which becomes
                            // the cover.
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                String imgPath = cursor.getString(1);
                                PipDetlData album = new PipDetlData();
                                album.setImg_url(imgPath);
                                album.setFolder_name(folderName);
                                album.setFile_num(cursor.getCount());
                                SelePhotoActivity.this.scannedFolders.add(album);
                                // A camera album goes into both lists, and 2023 is sent once for
                                // each such album.
                                if ("Camera".equalsIgnoreCase(folderName)) {
                                    SelePhotoActivity.this.cameraFolders.add(album);
                                    SelePhotoActivity.this.handler.sendEmptyMessage(2023);
                                }
                            }
                            cursor.close();
                        }
                    }
                    // Sent even when no album was found, so the album tab still gets its update.
                    SelePhotoActivity.this.handler.sendEmptyMessage(2022);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 2022: all albums scanned; 2023: camera album found
    Handler handler = new Handler(new Handler.Callback() {
        // The handler was created with no Looper argument while the activity was being
        // constructed, so messages are handled on that thread's looper, the main one.
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2022:
                    // Removes queued copies so a burst of the same message is handled once.
                    SelePhotoActivity.this.handler.removeMessages(2022);
                    SelePhotoActivity.this.albumFolders.addAll(SelePhotoActivity.this.scannedFolders);
                    MustFragment fragment = SelePhotoActivity.this.mustFragment;
                    // If MustFragment has not built its adapter yet, only albumFolders is filled
                    // and no refresh happens.
                    if (fragment.adapter != null) {
                        fragment.folders = SelePhotoActivity.this.albumFolders;
                        fragment.adapter.notifyDataSetChanged();
                    }
                    break;
                case 2023:
                    SelePhotoActivity.this.handler.removeMessages(2023);
                    SelePhotoActivity.this.photoFragment.loadPhotos(SelePhotoActivity.this.cameraFolders,true);
                    break;
            }
            // Returning false lets Handler.handleMessage run as well after this callback.
            return false;
        }
    });

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for request 2020 is relayed; anything else leaves this
        // screen open.
        if (requestCode == 2020 && resultCode == Activity.RESULT_OK && data != null) {
            Intent intent = new Intent();
            intent.setData(data.getData());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any refused permission returns early, so no scan runs.
        if (permissions != null && requestCode == 344) {
            for (int i = 0; i < permissions.length; i++) {
                // A refusal leaves both tabs empty.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            loadAlbums();
        }
    }
}
