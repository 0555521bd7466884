/*
 * Shows six built-in poster drawables in a vertical list and starts a photo pick for the one
 * tapped. The 1-based position of the tap is stored in selectedIndex. On API 23 and later, the
 * selector opens only once storage read and write permission are held, either straight away or
 * from the permission callback. A returned Intent passes its URI and the stored index to
 * SpellCrsActivity, after the application's pickSource is set to 1.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvalia.artful.photoeditor.FunArtApp;
import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.adapter.MustPostAdapter;
import com.melvalia.artful.photoeditor.data.StickData;

import java.util.ArrayList;

public class MustcrsActivity extends AppCompatActivity {


    private RecyclerView recycler;
    private MustPostAdapter adapter;
    /**
     * Adapter position 0 is spl_cr1, in the order added below.
     */
    private ArrayList<StickData> postData = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mustcrs);
        recycler = findViewById(R.id.mustcrs_recycle);
        postData.add(new StickData(R.drawable.spl_cr1));
        postData.add(new StickData(R.drawable.spl_cr2));
        postData.add(new StickData(R.drawable.spl_cr3));
        postData.add(new StickData(R.drawable.spl_cr4));
        postData.add(new StickData(R.drawable.spl_cr5));
        postData.add(new StickData(R.drawable.spl_cr6));
        // A LinearLayoutManager with default settings gives one vertical column.
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new SpacesItemDecoration());
        adapter = new MustPostAdapter(postData, this);
        recycler.setAdapter(adapter);
        adapter.listener = new MustPostAdapter.OnPosterClickListener() {
            public final void onPosterClick(int i) {
                // The index is 1-based here: position 0 gives "001" and position 5 gives "006".
                MustcrsActivity.this.selectedIndex = "00" + (i + 1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Below API 23 this check is skipped and the selector opens directly.
                    if (AssetXmlLoader.allPermissionsGranted(MustcrsActivity.storagePermissions, MustcrsActivity.this)) {
                        PhotoPicker.openPhotoSelector(0, MustcrsActivity.this);
                        return;
                    }
                    // Code 352 is the one onRequestPermissionsResult accepts before it reopens the
                    // selector.
                    ActivityCompat.requestPermissions(MustcrsActivity.this, MustcrsActivity.storagePermissions, 352);
                    return;
                }
                PhotoPicker.openPhotoSelector(0, MustcrsActivity.this);
            }
        };
        findViewById(R.id.mustcrs_back).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                MustcrsActivity.this.finish();
            }
        });
    }

    /**
     * Every poster gets a 14-pixel margin on each side, so the gap between two posters is 28
     * pixels.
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
     * Set only by a tap; onActivityResult sends it as the "index" extra.
     */
    private String selectedIndex = "";

    /**
     * Any non-null Intent is forwarded, whatever the request and result codes. A missing URI
     * arrives as null data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Intent intent = new Intent(this, SpellCrsActivity.class);
            intent.putExtra("index", selectedIndex);
            intent.setData(data.getData());
            ((FunArtApp) getApplication()).pickSource = 1;
            startActivity(intent);
        }
    }

    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode == 352) {
            for (int i = 0; i < permissions.length; i++) {
                // Any refusal returns without opening the selector.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // The index saved by the tap that asked for permission still applies to this pick.
            PhotoPicker.openPhotoSelector(0, MustcrsActivity.this);
        }
    }
}
