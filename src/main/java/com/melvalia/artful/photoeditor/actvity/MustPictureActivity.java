/*
 * Shows a two-column grid of ten picture-in-picture thumbnails. Tapping one records its index,
 * asks for storage permissions on Android M and later if they are missing, then opens PhotoPicker.
 * When the picker returns data, the picked image URI and index go to SpellPipActivity. Picker
 * launches come from two places, the tap handler and onRequestPermissionsResult, and both depend
 * on selectedIndex having been set by the tap first.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvalia.artful.photoeditor.FunArtApp;
import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.adapter.MustStickAdapter;
import com.melvalia.artful.photoeditor.data.StickData;

import java.util.ArrayList;

public class MustPictureActivity extends AppCompatActivity {

    /**
     * Item order sets the tapped position, and the position sets selectedIndex, so reordering
     * these entries changes which index the editor receives.
     */
    private ArrayList<StickData> stickList = new ArrayList<>();
    private RecyclerView recyclerView;
    private MustStickAdapter adapter;
    private static final String[] StoragePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Empty until the first tap; onActivityResult forwards whatever value it holds at that moment.
     */
    private String selectedIndex = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returns early on a cancelled picker with no data. Any other result with data starts the
        // editor, whatever its request or result code.
        if (data == null) {
            return;
        }

        Intent intent = new Intent(this, SpellPipActivity.class);
        intent.putExtra("index", selectedIndex);
        intent.setData(data.getData());
        ((FunArtApp) getApplication()).pickSource = 1;
        startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_list);

        recyclerView = findViewById(R.id.piplist_recycle);

        stickList.add(new StickData(R.drawable.sweetpip1));
        stickList.add(new StickData(R.drawable.sweetpip2));
        stickList.add(new StickData(R.drawable.sweetpip3));
        stickList.add(new StickData(R.drawable.sweetpip4));
        stickList.add(new StickData(R.drawable.sweetpip5));
        stickList.add(new StickData(R.drawable.sweetpip6));
        stickList.add(new StickData(R.drawable.sweetpip7));
        stickList.add(new StickData(R.drawable.sweetpip8));
        stickList.add(new StickData(R.drawable.sweetpip9));
        stickList.add(new StickData(R.drawable.sweetpip10));

        // Two columns; with ten items this gives five rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpacesItemDecoration());
        adapter = new MustStickAdapter(stickList, MustPictureActivity.this);
        recyclerView.setAdapter(adapter);

        adapter.listener = new MustStickAdapter.OnStickClickListener() {
            @Override
            public void onStickClick(int position) {

                // Builds a 1-based, "00"-prefixed string, so position 0 gives "001" and position 9
                // gives "0010". The value is not padded to a fixed width.
                selectedIndex = "00" + (position + 1);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!AssetXmlLoader.allPermissionsGranted(StoragePermissions, MustPictureActivity.this)) {
                        // Request code 352 must match the check in onRequestPermissionsResult,
                        // which opens the picker once the user grants access.
                        ActivityCompat.requestPermissions(
                                MustPictureActivity.this, StoragePermissions, 352);
                    } else {
                        PhotoPicker.getInstance().openPhotoSelector(0, MustPictureActivity.this);
                    }
                } else {
                    // Before Android M, permissions are granted at install, so the picker opens
                    // right away.
                    PhotoPicker.getInstance().openPhotoSelector(0, MustPictureActivity.this);
                }
            }
        };

        findViewById(R.id.piplist_back).setOnClickListener(new View.OnClickListener() {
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
            // Opens the picker only if every returned permission is granted; a single denial
            // returns without opening it.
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
         * Pixel offsets applied to all four sides of every item, so neighbouring items end up 28
         * pixels apart and the outer edges get 14.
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
