/*
 * Collage screen that shows the photo passed as intent data in a CrsView and overlays a decoration
 * picked from the "index" extra or from a horizontal list of six previews. Save goes through
 * SaveTask, whose work all runs on the main thread. onPreExecute shows a progress dialog.
 * onPostExecute builds scaleLayout's drawing cache and writes it after 300 ms as a PNG in the
 * external "picture" folder, registering it with the gallery. A message fires after 2024 ms and
 * opens ShareActivity with savedPath. Because the write is scheduled earlier, savedPath is set by
 * then when saving succeeds.
 */
package com.melvalia.artful.photoeditor.actvity;

import media.MessageDialog;
import media.BitmapLoader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.adapter.CrsPreAdapter;
import com.melvalia.artful.photoeditor.data.MustPipData;
import com.melvalia.artful.photoeditor.tool.PosterLayer;
import com.melvalia.artful.photoeditor.tool.ViewUtils;
import com.melvalia.artful.photoeditor.view.CrsView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 拼接页
 */
public class SpellCrsActivity extends AppCompatActivity implements View.OnClickListener {

    private CrsView creativeView;
    /**
     * Screen width in pixels, used as the width of frameLayout.
     */
    public int contentWidth;
    /**
     * Screen height less the bottom margin converted by ViewUtils.dpToPx: a 2340 px display with
     * 60 px returned gives 2280.
     */
    public int contentHeight;

    ImageView previewImage;
    private Button backButton;
    private Button saveButton;
    private RecyclerView recyclerView;

    private CrsPreAdapter adapter;
    private ArrayList<MustPipData> pipData;
    private String styleIndex;
    private FrameLayout frameLayout;
    private ProgressDialog progressDialog;

    private float bottomMarginDp = 20;


    private RelativeLayout scaleLayout;
    /**
     * Set only after a PNG was fully written, and read by SaveTask's handler when it opens the
     * share page.
     */
    String savedPath;
    /**
     * Decoded photo from the intent data; it stays null without data, and Save then shows a hint
     * instead of saving.
     */
    Bitmap bitmap = null;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events finish the activity before normal dispatch continues, for both key-down
        // and key-up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.creativeworkshop_back:
                finish();
                break;

            case R.id.creativeworkshop_save:
                if (bitmap == null) {
                    MessageDialog dialog = new MessageDialog(this);
                    dialog.showMessage(getString(R.string.photo_hint), getString(R.string.photo_value));
                } else {
                    // The frame is captured at its current laid-out size, and the bitmap is handed
                    // to the task only so it can be recycled afterwards.
                    SaveTask saveTask = new SaveTask(ViewUtils.captureView(frameLayout, frameLayout.getWidth(), frameLayout.getHeight()));
                    // The empty argument array is never read, because doInBackground does nothing.
                    saveTask.execute(new String[0]);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spell_crs);
        creativeView = findViewById(R.id.creativeWorkshop_view);
        previewImage = findViewById(R.id.creativeWorkshop_img);
        backButton = findViewById(R.id.creativeworkshop_back);
        saveButton = findViewById(R.id.creativeworkshop_save);
        scaleLayout = findViewById(R.id.rela_scale);
        recyclerView = findViewById(R.id.cw_recy);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.contentWidth = displayMetrics.widthPixels;
        this.contentHeight = displayMetrics.heightPixels - ViewUtils.dpToPx(this, bottomMarginDp);

        frameLayout = findViewById(R.id.frame);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));

        // Only "001" to "006" pick an overlay (spl_decr1 to spl_decr6); any other value leaves the
        // preview empty until a list item is tapped.
        if (getIntent().getStringExtra("index") != null) {
            styleIndex = getIntent().getStringExtra("index");
            if (styleIndex.equals("001")) {
                Glide.with(SpellCrsActivity.this).load(R.drawable.spl_decr1).into(previewImage);
            } else if (styleIndex.equals("002")) {
                Glide.with(SpellCrsActivity.this).load(R.drawable.spl_decr2).into(previewImage);
            } else if (styleIndex.equals("003")) {
                Glide.with(SpellCrsActivity.this).load(R.drawable.spl_decr3).into(previewImage);
            } else if (styleIndex.equals("004")) {
                Glide.with(SpellCrsActivity.this).load(R.drawable.spl_decr4).into(previewImage);
            } else if (styleIndex.equals("005")) {
                Glide.with(SpellCrsActivity.this).load(R.drawable.spl_decr5).into(previewImage);
            } else if (styleIndex.equals("006")) {
                Glide.with(SpellCrsActivity.this).load(R.drawable.spl_decr6).into(previewImage);
            }
        }


        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        if (getIntent().getData() != null) {
            // The content URI is turned into a file path by PosterLayer.getPath before decoding,
            // and the result is what makes saving possible.
            bitmap = BitmapLoader.decodeRotated(PosterLayer.getPath(SpellCrsActivity.this, getIntent().getData()));
            creativeView.setBitmap(bitmap);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SpellCrsActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // List order must match the position mapping in onPreviewClick: entry 0 (spl_cr1) shows
        // spl_decr1, and so on up to entry 5.
        pipData = new ArrayList<MustPipData>();
        pipData.add(new MustPipData(R.drawable.spl_cr1, 1, 0));
        pipData.add(new MustPipData(R.drawable.spl_cr2, 2, 0));
        pipData.add(new MustPipData(R.drawable.spl_cr3, 3, 0));
        pipData.add(new MustPipData(R.drawable.spl_cr4, 4, 0));
        pipData.add(new MustPipData(R.drawable.spl_cr5, 5, 0));
        pipData.add(new MustPipData(R.drawable.spl_cr6, 6, 0));


        adapter = new CrsPreAdapter(SpellCrsActivity.this, pipData);

        adapter.listener = new CrsPreAdapter.OnPreviewClickListener() {
            @Override
            public void onPreviewClick(int position) {
                // Positions outside 0 to 5 leave the current overlay unchanged.
                if (position == 0) {
                    Glide.with(SpellCrsActivity.this).load(R.drawable.spl_decr1).into(previewImage);
                } else if (position == 1) {
                    Glide.with(SpellCrsActivity.this).load(R.drawable.spl_decr2).into(previewImage);
                } else if (position == 2) {
                    Glide.with(SpellCrsActivity.this).load(R.drawable.spl_decr3).into(previewImage);
                } else if (position == 3) {
                    Glide.with(SpellCrsActivity.this).load(R.drawable.spl_decr4).into(previewImage);
                } else if (position == 4) {
                    Glide.with(SpellCrsActivity.this).load(R.drawable.spl_decr5).into(previewImage);
                } else if (position == 5) {
                    Glide.with(SpellCrsActivity.this).load(R.drawable.spl_decr6).into(previewImage);
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }


    /**
     * Raw AsyncTask with an empty background step, so saving, the gallery insert and navigation
     * all run on the main thread in onPostExecute.
     */
    final class SaveTask extends AsyncTask {

        private Bitmap bitmap;
        private MessageDialog dialog;
        // 保存完成后打开分享页
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // The what value 2024 is the only one acted on, and a finishing activity is
                // skipped so the share page is not opened from a closing screen.
                if (message.what == 2024 && !isFinishing()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Drops any other queued 2024 message so the share page is started at most
                    // once per task.
                    handler.removeMessages(2024);
                    Intent intent = new Intent(SpellCrsActivity.this, ShareActivity.class);
                    // savedPath is still null if the drawing cache was null or the file could
                    // not be written.
                    intent.putExtra("imgurl", savedPath);
                    intent.putExtra("flag", "pip");
                    intent.putExtra("path", savedPath);
                    startActivity(intent);
                    finish();
                }
                return false;
            }
        });

        public SaveTask(Bitmap bitmap) {
            this.bitmap = bitmap;
            dialog = new MessageDialog(SpellCrsActivity.this);
        }


        @Override
        protected Object doInBackground(Object[] params) {
            // Returns at once; the snapshot has to be taken on the UI thread from the view's
            // drawing cache.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The cache is built now so the delayed runnable can read a bitmap of scaleLayout and
            // then destroy it.
            scaleLayout.setDrawingCacheEnabled(true);
            scaleLayout.buildDrawingCache();
            // 延迟后把绘制缓存保存为图片并加入相册
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Bitmap shareBitmap = scaleLayout.getDrawingCache();
                    String fileName;
                    File realFile;
                    BufferedOutputStream bos;
                    // The name uses whole seconds, so 1234567 ms gives pic1234.png, and two saves
                    // in the same second write to the same file.
                    fileName = "pic" + System.currentTimeMillis() / 1000 + ".png";
                    // A null cache writes nothing and leaves savedPath unchanged.
                    if (shareBitmap != null) {
                        File dir = new File(Environment.getExternalStorageDirectory(), "picture");
                        if (!dir.exists())
                            dir.mkdirs();
                        realFile = new File(dir, fileName);

                        try {
                            if (!realFile.exists())
                                realFile.createNewFile();
                            bos = new BufferedOutputStream(new FileOutputStream(realFile));
                            try {
                                // PNG is lossless, so the quality value of 90 has no effect on the
                                // output.
                                shareBitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
                                bos.flush();
                            } finally {
                                // Closing in finally releases the file even when compress or flush
                                // throws.
                                bos.close();
                            }
                        } catch (IOException e) {
                            // Nothing is written, so nothing is added to the gallery or shared.
                            e.printStackTrace();
                            scaleLayout.destroyDrawingCache();
                            return;
                        }
                        try {
                            // A failed gallery insert is only logged; the file is still broadcast
                            // and its path recorded.
                            MediaStore.Images.Media.insertImage(getContentResolver(), realFile.getAbsolutePath(), fileName, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The media scanner broadcast asks the system to index the new file so it
                        // shows up in the gallery.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + realFile.getPath()));
                        sendBroadcast(intent);
                        // Assigned last, so the share page only gets a path whose file was fully
                        // written.
                        savedPath = realFile.getPath();
                    }
                    // Frees the cache built in onPostExecute once the file has been written, or
                    // when no cache was available.
                    scaleLayout.destroyDrawingCache();
                }
            }, 300);

            // The success text appears right away, before the delayed write has run.
            SpellCrsActivity.this.progressDialog.setMessage(SpellCrsActivity.this.getResources().getString(R.string.str_save_success));
            SpellCrsActivity.this.progressDialog.setProgress(100);
            // At 2024 ms the handler runs well after the 300 ms write, so savedPath is ready
            // unless saving failed.
            handler.sendEmptyMessageDelayed(2024, 2024);
            // The frame capture from the constructor is recycled here and must not be used after
            // this line.
            this.bitmap.recycle();
            System.gc();
        }

        @Override
        protected void onPreExecute() {
            CharSequence message = getString(R.string.photo_save);
            // Stores the dialog on the activity, where onPostExecute and the handler need it. It
            // is indeterminate and can be cancelled, and cancelling it does not stop the save.
            SpellCrsActivity.this.progressDialog = ProgressDialog.show(SpellCrsActivity.this, null, message, true, true);
            SpellCrsActivity.this.progressDialog.setMax(100);
            super.onPreExecute();
        }
    }
}
