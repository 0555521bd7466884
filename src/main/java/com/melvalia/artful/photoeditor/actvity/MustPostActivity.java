/*
 * Shows a vertical list of six poster frames. Tapping a frame stores an index string, asks for
 * storage permissions on Android M and later if they are missing, then opens PhotoPicker. A picker
 * result with request code 0 sends the image URI and index on to SpellPostActivity. The permission
 * callback with code 352 reopens the picker after a full grant, and relies on selectedIndex having
 * been set by the earlier tap.
 */
package com.melvalia.artful.photoeditor.actvity;

import media.AssetXmlLoader;
import media.PhotoPicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvalia.artful.photoeditor.FunArtApp;
import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.adapter.MustPostAdapter;
import com.melvalia.artful.photoeditor.data.StickData;

import java.util.ArrayList;

public class MustPostActivity extends AppCompatActivity {


    private ArrayList<StickData> stickList = new ArrayList<>();
    private RecyclerView recyclerView;
    private MustPostAdapter adapter;
    private static final String[] StoragePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private TextView backButton;
    /**
     * Set only by a poster tap; a result that arrives before any tap forwards the empty string.
     */
    private String selectedIndex = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        // Only request code 0, the code passed to openPhotoSelector here, starts the editor; other
        // codes are ignored.
        switch (requestCode) {
            case 0:
                Intent intent = new Intent(this, SpellPostActivity.class);
                intent.putExtra("index", selectedIndex);
                intent.setData(data.getData());
                ((FunArtApp) getApplication()).pickSource = 1;
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_poster);

        backButton = findViewById(R.id.listposter_back);
        recyclerView = findViewById(R.id.listposter_recycle);

        stickList.add(new StickData(R.drawable.frame_0111));
        stickList.add(new StickData(R.drawable.frame_0222));
        stickList.add(new StickData(R.drawable.frame_0333));
        stickList.add(new StickData(R.drawable.frame_0444));
        stickList.add(new StickData(R.drawable.frame_0555));
        stickList.add(new StickData(R.drawable.frame_0666));

        // A vertical single-column list, unlike the two-column grid used for picture-in-picture.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration());
        adapter = new MustPostAdapter(stickList, MustPostActivity.this);
        recyclerView.setAdapter(adapter);

        adapter.listener = new MustPostAdapter.OnPosterClickListener() {
            @Override
            public void onPosterClick(int position) {
                // Concatenates "2" with the 0-based position, so position 0 gives "20" and the
                // last frame, position 5, gives "25".
                selectedIndex = "2" + position;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!AssetXmlLoader.allPermissionsGranted(StoragePermissions, MustPostActivity.this)) {
                        // Code 352 is the value onRequestPermissionsResult checks before it
                        // reopens the picker.
                        ActivityCompat.requestPermissions(
                                MustPostActivity.this, StoragePermissions, 352);
                    } else {
                        PhotoPicker.getInstance().openPhotoSelector(0, MustPostActivity.this);
                    }
                } else {
                    PhotoPicker.getInstance().openPhotoSelector(0, MustPostActivity.this);
                }
            }
        };

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 352) {
            // A single denied permission stops the flow, and no picker is opened.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            PhotoPicker.getInstance().openPhotoSelector(0, this);
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * 14 pixels on each side of every item, so stacked posters are 28 pixels apart vertically.
         */
        private int spacing = 14;

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.top = spacing;
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }
}
