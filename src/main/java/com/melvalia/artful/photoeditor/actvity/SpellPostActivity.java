/*
 * Shows the photo passed in the intent's data URI inside a frame, lets the user switch frames from
 * a row of thumbnails, and saves the composed view as an image before opening the share screen.
 * onCreate sizes the views from the screen metrics, registers the URI with PosterRegistry and
 * gives the StickView in PosterLayer.layer its bitmap. It then posts a runnable that builds the
 * thumbnails and applies the first frame. On its first run, onStart builds a LayerBuilder and
 * inflates the compose layout into that builder's container. Saving captures frameLayout, SaveTask
 * writes the capture off the main thread into savedImagePath, and shareHandler later passes that
 * path to ShareActivity.
 */
package com.melvalia.artful.photoeditor.actvity;

import media.MessageDialog;
import media.AssetXmlLoader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.melvalia.artful.photoeditor.FunArtApp;
import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.data.FunPosData;
import com.melvalia.artful.photoeditor.data.PosterData;
import com.melvalia.artful.photoeditor.tool.BitmapLoader;
import com.melvalia.artful.photoeditor.tool.LayerBuilder;
import com.melvalia.artful.photoeditor.tool.PosterLayer;
import com.melvalia.artful.photoeditor.tool.PosterRegistry;
import com.melvalia.artful.photoeditor.tool.StickImageBuilder;
import com.melvalia.artful.photoeditor.tool.TapTracker;
import com.melvalia.artful.photoeditor.tool.ViewUtils;
import com.melvalia.artful.photoeditor.view.StickView;

import java.util.ArrayList;
import java.util.List;

public class SpellPostActivity extends AppCompatActivity {
    private LayerBuilder layerHelper;
    private ProgressDialog progressDialog = null;
    private Handler handler;
    private RelativeLayout contentLayout;
    List<FunPosData> posterList;
    LinearLayout contentMain, thumbContainer;
    public int viewWidth, viewHeight;
    /**
     * startIndex holds the "index" extra, which run() compares to each poster id with equals, so
     * the launching intent is expected to carry it. layerType is set in run() and decides whether
     * a chosen frame goes on contentMain or photoFrame.
     */
    String startIndex, layerType;
    /**
     * Value in dp, used twice: added to 116 dp to reserve vertical space when sizing the views,
     * and as the top margin of each thumbnail.
     */
    float titleOffset = 20.0f;
    public Button saveButton, backButton;
    ImageView photoFrame;
    private String savedImagePath;
    private FrameLayout frameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_photo);
        Intent intent = getIntent();
        startIndex = intent.getStringExtra("index");
        handler = new Handler();
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(display);
        viewWidth = display.widthPixels;
        // The height reserves 20 + 116 = 136 dp for the rest of the screen; at a density of 2 that
        // is 272 px, so a 1920 px tall display gives a viewHeight of 1648.
        viewHeight = display.heightPixels
                - ViewUtils.dpToPx(this, titleOffset + 116.0f);
        frameLayout = findViewById(R.id.frame);
        // frameLayout, contentMain and photoFrame all get the same viewWidth by viewHeight size,
        // so the image captured from frameLayout on save covers the photo and its frame exactly.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));
        contentMain = findViewById(R.id.content_main);
        contentMain.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
        contentLayout = findViewById(R.id.content);
        photoFrame = findViewById(R.id.photoframe_main);
        photoFrame.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));
        saveButton = findViewById(R.id.ph_btn_save);
        backButton = findViewById(R.id.fanhui);
        thumbContainer = findViewById(R.id.bf_linearLayout);
        contentLayout.setOnClickListener(backgroundClickListener);
        saveButton.setOnClickListener(saveClickListener);
        backButton.setOnClickListener(backClickListener);
        Uri uri = getIntent().getData();
        // The URI is registered only when the intent carries one. The save listener refuses to
        // save while the registry's posters list is empty.
        if (uri != null) {
            PosterData poster = new PosterData();
            poster.setImageID(0);
            poster.setUri(uri);
            PosterRegistry.getInstance().refreshPoster(poster);
        }
        // prepare() runs before PosterLayer.layer is read. Child 0 of that layer is cast to
        // StickView and given a bitmap built from the URI at the view size; the URI may be null at
        // this point.
        PosterLayer.prepare();
        RelativeLayout posterLayout = PosterLayer.layer;
        if (posterLayout != null) {
            StickView container = (StickView) posterLayout.getChildAt(0);
            if (container != null) {
                Bitmap bitmap = PosterLayer.createBitmap(this, uri, viewWidth,
                        viewHeight);
                container.setStickBitmap(bitmap);
            }
        }
        // Thumbnail setup is posted to run after onCreate returns, on the main thread, because it
        // adds views to thumbContainer.
        handler.post(new Runnable() {

            @Override
            public void run() {
                TapTracker.track();
                posterList = new ArrayList<FunPosData>();
                String stickerType = "frame";
                // stickerType is fixed to "frame", so this branch runs and layerType becomes
                // "frame", which routes chosen frames to photoFrame.
                if ("frame".equals(stickerType)) {
                    List<FunPosData> posters = AssetXmlLoader
                            .loadPosts(SpellPostActivity.this);
                    layerType = stickerType;
                    // Each entry is copied into a new FunPosData holding its id, path and thumb.
                    // The entry whose id equals startIndex moves to the front so that it is listed
                    // and applied first. For example, ids 1, 2, 3 with startIndex "2" give the
                    // order 2, 1, 3.
                    for (int i = 0; i < posters.size(); i++) {
                        FunPosData poster = new FunPosData();
                        poster.setId(posters.get(i).getId());
                        poster.setPath(posters.get(i).getPath());
                        poster.setThumb(posters.get(i).getThumb());
                        if (startIndex.equals(posters.get(i).getId())) {
                            posterList.add(0, poster);
                        } else {
                            posterList.add(poster);
                        }
                    }
                } 
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (int) getResources().getDimension(
                                R.dimen.photo_background_width),
                        (int) getResources().getDimension(
                                R.dimen.photo_background_height));
                // One LayoutParams object is shared by every thumbnail: 5 dp on each side, a
                // titleOffset top margin and no bottom margin.
                int side = ViewUtils.dpToPx(SpellPostActivity.this, 5);
                layoutParams.setMargins(side,
                        ViewUtils.dpToPx(SpellPostActivity.this, titleOffset),
                        side, 0);
                for (int i = 0; i < posterList.size(); i++) {
                    ImageView imageView = new ImageView(SpellPostActivity.this);
                    // The id and the tag are both the position in posterList after reordering;
                    // thumbClickListener reads the tag back as the list index.
                    imageView.setId(i);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Bitmap bitmap = BitmapLoader.loadAssetBitmap(
                            SpellPostActivity.this,
                            posterList.get(i).getThumb());
                    imageView.setImageBitmap(bitmap);
                    imageView.setOnClickListener(thumbClickListener);
                    imageView.setTag(Integer.valueOf(imageView.getId()));
                    thumbContainer.addView(imageView);
                }
                // With no posters there are no thumbnails and no default frame, so the method
                // stops here.
                if (posterList == null || posterList.isEmpty()) {
                    return;
                }
                Bitmap bitmap = null;
                // Only asset-backed posters are loaded. Otherwise bitmap stays null and the frame
                // is left as it was.
                if (posterList.get(0).isFromAsset()) {
                    bitmap = BitmapLoader.loadAssetBitmap(SpellPostActivity.this,
                            posterList.get(0).getPath());
                }
                if (bitmap != null) {
                    Drawable background = new BitmapDrawable(bitmap);
                    if ("background".equals(layerType)) {
                        contentMain.setBackgroundDrawable(background);
                    } else {
                        photoFrame.setBackgroundDrawable(background);
                    }
                }
            }
        });
    }

    /**
     * Maps the tapped thumbnail back to its poster through the tag index, then sets that poster's
     * asset bitmap as the background of the view chosen by layerType. Posters that are not
     * asset-backed, or whose bitmap fails to load, change nothing.
     */
    View.OnClickListener thumbClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            FunPosData poster = posterList.get(index);
            Bitmap bitmap = null;
            if (poster.isFromAsset()) {
                bitmap = BitmapLoader.loadAssetBitmap(SpellPostActivity.this,
                        poster.getPath());
            }
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(bitmap);
                if ("background".equals(layerType)) {
                    contentMain.setBackgroundDrawable(drawable);
                } else {
                    photoFrame.setBackgroundDrawable(drawable);
                }
            }
        }

    };

    /**
     * Taps on the content area are only tracked; they change nothing on screen.
     */
    private View.OnClickListener backgroundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TapTracker.track();
        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TapTracker.track();
            // With no registered poster, a hint dialog is shown and nothing is captured or saved.
            if (PosterRegistry.getInstance().posters.size() == 0) {
                new MessageDialog(SpellPostActivity.this).showMessage(
                        getString(R.string.photo_hint),
                        getString(R.string.photo_value));
                return;
            } else {
                // The capture uses frameLayout's laid-out size, which onCreate set to viewWidth by
                // viewHeight.
                Bitmap bitmap = ViewUtils.captureView(frameLayout,
                        frameLayout.getWidth(), frameLayout.getHeight());
                new SaveTask(bitmap).execute();
            }
        }
    };

    /**
     * Runs in three steps: a progress dialog is shown on the main thread, the bitmap is written on
     * a worker thread, and back on the main thread the dialog reports success and the share screen
     * is scheduled. The dialog passed to show() is indeterminate and cancelable.
     */
    final class SaveTask extends AsyncTask<String, Integer, String> {
        private Bitmap bitmap;
        MessageDialog messageDialog = new MessageDialog(SpellPostActivity.this);

        public SaveTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(SpellPostActivity.this, null,
                    getString(R.string.photo_save), true, true);
            progressDialog.setMax(100);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The path is stored in the activity field instead of being returned; shareHandler
            // reads it on the main thread after onPostExecute has run.
            savedImagePath = ViewUtils.saveBitmap(SpellPostActivity.this, bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.setMessage(getResources().getString(R.string.str_save_success));
            progressDialog.setProgress(100);
            // The message code and the delay are both 2021; the delay is in milliseconds, so the
            // success message stays on screen for about two seconds before the share screen opens.
            shareHandler.sendEmptyMessageDelayed(2021, 2021);
            // The captured bitmap is recycled only here, after doInBackground has finished writing
            // it.
            bitmap.recycle();
            System.gc();
        }
    }

    // Opens the share screen with the saved image once saving is done
    private Handler shareHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // If the activity is already finishing, for example after Back during the delay, the
            // message is ignored. Otherwise any other pending 2021 messages are dropped, the
            // dialog is dismissed, and ShareActivity receives the saved path as "imgurl" before
            // this screen closes.
            if (msg.what == 2021 && !isFinishing()) {

                if (progressDialog != null)
                    progressDialog.dismiss();
                shareHandler.removeMessages(2021);
                Intent intent = new Intent(SpellPostActivity.this,
                        ShareActivity.class);
                intent.putExtra("imgurl", savedImagePath);
                startActivity(intent);
                finish();

            }
            return false;
        }
    });

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is tracked and closes the screen, and returning true consumes the key. Every
            // other key goes to the default handling.
            case KeyEvent.KEYCODE_BACK: {
                TapTracker.track();
                finish();
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onStart runs every time the activity returns to the foreground; this flag keeps the layer
     * setup to the first call only.
     */
    private boolean firstStart = true;
    private int appMode = 0;

    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            firstStart = false;
            FunArtApp app = (FunArtApp) getApplication();
            // The application's pickSource value becomes the LayerBuilder mode, and the builder
            // receives contentMain and the view size computed in onCreate.
            appMode = app.pickSource;
            layerHelper = new LayerBuilder(this, appMode, contentMain, viewWidth,
                    viewHeight);
            if (layerHelper.container != null) {
                // The container is emptied so that, once the compose layout is inflated into it,
                // that layout is its only content.
                layerHelper.container.removeAllViewsInLayout();
            }
            // Inflate the compose layout into the helper's container
            RelativeLayout composeLayout = ((SpellPostActivity) layerHelper.context)
                    .getLayoutInflater().inflate(R.layout.compile, layerHelper.container)
                    .findViewById(R.id.compile_lin);
            // The inflate call attaches the compile layout to the container and returns the
            // container, and compile_lin is found inside it. Only mode 1 builds the stick image
            // into that layout.
            if (layerHelper.mode == 1) {
                new StickImageBuilder(layerHelper.context, composeLayout, layerHelper.width,
                        layerHelper.height).build();
            }
        }
    }
}
