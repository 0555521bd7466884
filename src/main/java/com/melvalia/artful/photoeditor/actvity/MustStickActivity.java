/*
 * Shows ten built-in sticker drawables in a two-column grid and starts a photo pick when one is
 * tapped. The tapped position is kept in selectedIndex. On API 23 and later, storage read and
 * write permission must be held before the photo selector opens; the permission callback opens it
 * once both are granted. When the selector returns data, its URI and the stored index go to
 * SpellStickerActivity, and the application's pickSource is set to 1 first. The tap must come
 * before the result, because the result handler reads selectedIndex.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvalia.artful.photoeditor.FunArtApp;
import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.adapter.MustStickAdapter;
import com.melvalia.artful.photoeditor.data.StickData;

import java.util.ArrayList;

public class MustStickActivity extends AppCompatActivity {


    private RecyclerView stickRecycler;
    private TextView backButton;
    private MustStickAdapter adapter;
    /**
     * List order is adapter order, so position 0 is sticker_1 and position 9 is sticker_10.
     */
    private ArrayList<StickData> stickData = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_stick);
        stickData.add(new StickData(R.drawable.sticker_1));
        stickData.add(new StickData(R.drawable.sticker_2));
        stickData.add(new StickData(R.drawable.sticker_3));
        stickData.add(new StickData(R.drawable.sticker_4));
        stickData.add(new StickData(R.drawable.sticker_5));
        stickData.add(new StickData(R.drawable.sticker_6));
        stickData.add(new StickData(R.drawable.sticker_7));
        stickData.add(new StickData(R.drawable.sticker_8));
        stickData.add(new StickData(R.drawable.sticker_9));
        stickData.add(new StickData(R.drawable.sticker_10));
        stickRecycler = findViewById(R.id.liststic_recycle);
        backButton = findViewById(R.id.liststic_back);
        // Two spans give two stickers per row; the list fills row by row.
        stickRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        stickRecycler.addItemDecoration(new SpacesItemDecoration());
        adapter = new MustStickAdapter(stickData, this);
        stickRecycler.setAdapter(adapter);
        // Position i becomes "00" + i with no fixed width: position 0 gives "000" and position 9
        // gives "009". Positions here only run from 0 to 9.
        adapter.listener = new MustStickAdapter.OnStickClickListener() {
            public final void onStickClick(int i) {
                MustStickActivity.this.selectedIndex = "00" + i;
                // Below API 23, permissions are granted at install, so the selector opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (AssetXmlLoader.allPermissionsGranted(MustStickActivity.storagePermissions, MustStickActivity.this)) {
                        PhotoPicker.openPhotoSelector(0, MustStickActivity.this);
                        return;
                    }
                    // Request code 352 is the value onRequestPermissionsResult checks before it
                    // opens the selector.
                    ActivityCompat.requestPermissions(MustStickActivity.this, MustStickActivity.storagePermissions, 352);
                    return;
                }
                PhotoPicker.openPhotoSelector(0, MustStickActivity.this);
            }
        };
        backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                MustStickActivity.this.finish();
            }
        });
    }

    /**
     * Gives every item the same 14-pixel inset on each side, so neighbouring stickers sit 28
     * pixels apart and outer ones 14 pixels from the list edge.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 14;

        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State stat) {
            rect.top = this.spacing;
            rect.left = this.spacing;
            rect.right = this.spacing;
            rect.bottom = this.spacing;
        }
    }

    /**
     * Empty until the first tap; each later tap overwrites it.
     */
    private String selectedIndex = "";

    /**
     * Forwards whenever the returned Intent is not null; requestCode and resultCode are not
     * checked. If the Intent carries no URI, getData() gives null and the next screen gets no data
     * URI.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Intent intent = new Intent(this, SpellStickerActivity.class);
            intent.putExtra("index", selectedIndex);
            intent.setData(data.getData());
            ((FunArtApp) getApplication()).pickSource = 1;
            // This activity stays on the back stack beneath the editor.
            startActivity(intent);
        }
    }

    /**
     * On API 23 and later, both permissions must be granted before a tap opens the selector.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made from a sticker tap is handled; other codes fall through.
        if (requestCode == 352) {
            for (int i = 0; i < permissions.length; i++) {
                // One refusal leaves the selector closed until the next tap.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // selectedIndex was set by the tap that asked for permission, so the later result is
            // forwarded as if no prompt had appeared.
            PhotoPicker.openPhotoSelector(0, MustStickActivity.this);
        }
    }
}
