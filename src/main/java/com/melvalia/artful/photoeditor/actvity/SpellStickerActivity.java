/*
 * Shows the photo passed in the intent's data URI inside a frame and lets the user place sticker
 * images over it, then saves the composition and opens the share screen. onCreate sizes the views,
 * registers the URI with PosterRegistry and gives the StickView in PosterLayer.layer its bitmap.
 * It then posts a runnable that lists the sticker groups from assets and shows the elements of the
 * starting group. Tapping a group rebuilds the element row. Tapping an element adds a StickerView
 * to ornamentLayout and registers it with ViewRegistry, and the remove button clears them all.
 * Saving captures frameLayout and hands the path to ShareActivity after a delay, and on its first
 * run onStart builds the LayerBuilder and compose layout.
 */
package com.melvalia.artful.photoeditor.actvity;

import media.MessageDialog;
import media.AssetXmlLoader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.melvalia.artful.photoeditor.FunArtApp;
import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.data.FunAssData;
import com.melvalia.artful.photoeditor.data.FunAssPath;
import com.melvalia.artful.photoeditor.data.PosterData;
import com.melvalia.artful.photoeditor.tool.BitmapLoader;
import com.melvalia.artful.photoeditor.tool.PosterLayer;
import com.melvalia.artful.photoeditor.tool.PosterRegistry;
import com.melvalia.artful.photoeditor.tool.StickImageBuilder;
import com.melvalia.artful.photoeditor.tool.LayerBuilder;
import com.melvalia.artful.photoeditor.tool.TapTracker;
import com.melvalia.artful.photoeditor.tool.ViewRegistry;
import com.melvalia.artful.photoeditor.tool.ViewUtils;
import com.melvalia.artful.photoeditor.view.StickView;
import com.melvalia.artful.photoeditor.view.StickerView;

import java.util.List;

public class SpellStickerActivity extends AppCompatActivity {
    private LayerBuilder layerHelper;
    private ProgressDialog progressDialog = null;
    private Handler handler;
    /**
     * stickerGroups is loaded once from assets. stickerElements is the element list of the group
     * currently shown; groupClickListener replaces it, and the preview tags index into it, so the
     * two must stay in step.
     */
    List<FunAssData> stickerGroups;
    List<FunAssPath> stickerElements;
    LinearLayout elementContainer, groupContainer;
    private LinearLayout contentMain;
    public int viewWidth, viewHeight;
    String startIndex;
    public Button saveButton, backButton;
    /**
     * Each new StickerView takes this value as its id before it is incremented. The remove button
     * does not reset it, so ids keep growing across removals.
     */
    private int stickerCount = 0;
    private HorizontalScrollView scrollView;
    private Button removeButton;
    private RelativeLayout contentLayout, ornamentLayout;
    private ImageView photoFrame;
    private String savedImagePath;
    private FrameLayout frameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_photo);
        Intent intent = getIntent();
        startIndex = intent.getStringExtra("index");
        handler = new Handler();
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(display);
        viewWidth = display.widthPixels;
        viewHeight = display.heightPixels
                - ViewUtils.dpToPx(this, titleOffset + 116.0f);
        frameLayout = findViewById(R.id.frame);
        // frameLayout, contentMain and photoFrame share one size, so the saved capture matches the
        // photo area.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));
        contentMain = findViewById(R.id.content_main);
        contentMain.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
        ornamentLayout = findViewById(R.id.ornamentImage);
        contentLayout = findViewById(R.id.content);
        photoFrame = findViewById(R.id.photoframe_main);
        photoFrame.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));
        removeButton = findViewById(R.id.remove);
        saveButton = findViewById(R.id.save);
        backButton = findViewById(R.id.fanhui);
        scrollView = findViewById(R.id.scroll);
        elementContainer = findViewById(R.id.ornament_linearLayout1);
        groupContainer = findViewById(R.id.ornament_linearLayout2);
        contentLayout.setOnClickListener(backgroundClickListener);
        removeButton.setOnClickListener(removeClickListener);
        saveButton.setOnClickListener(saveClickListener);
        backButton.setOnClickListener(backClickListener);
        Uri uri = getIntent().getData();
        // The URI is registered only when present. The save listener refuses to save while the
        // registry's posters list is empty.
        if (uri != null) {
            PosterData poster = new PosterData();
            poster.setImageID(0);
            poster.setUri(uri);
            PosterRegistry.getInstance().refreshPoster(poster);
        }
        PosterLayer.prepare();
        // prepare() must run before PosterLayer.layer is read. Child 0 of that layer is cast to
        // StickView and gets a bitmap built from the possibly null URI at the view size.
        RelativeLayout posterLayout = PosterLayer.layer;
        if (posterLayout != null) {
            StickView container = (StickView) posterLayout.getChildAt(0);
            if (container != null) {
                Bitmap bitmap = PosterLayer.createBitmap(this, uri, viewWidth,
                        viewHeight);
                container.setStickBitmap(bitmap);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                TapTracker.track();
                // Group thumbnails get a 10 dp vertical and a 23 dp horizontal margin; all of them
                // share one LayoutParams object.
                int space = ViewUtils.dpToPx(SpellStickerActivity.this, 10);
                int side = ViewUtils.dpToPx(SpellStickerActivity.this, 23);
                stickerGroups = AssetXmlLoader
                        .loadStickers(getApplicationContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (int) getResources().getDimension(
                                R.dimen.photo_big_width),
                        (int) getResources().getDimension(
                                R.dimen.photo_big_height));
                layoutParams.setMargins(side, space, side, space);
                // initialIndex remembers which group matches startIndex, and 0 if none does. That
                // group's view is inserted at the front but keeps its id and tag i, so a tap still
                // resolves to the right group. For three groups with group 2 matching, the views
                // read 2, 0, 1 with tags 2, 0, 1 and initialIndex 2.
                int initialIndex = 0;
                for (int i = 0; i < stickerGroups.size(); i++) {
                    ImageView imageView = new ImageView(SpellStickerActivity.this);
                    imageView.setId(i);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Bitmap bitmap = BitmapLoader.loadAssetBitmap(
                            SpellStickerActivity.this, stickerGroups.get(i)
                                    .getThumb());
                    imageView.setImageBitmap(bitmap);
                    imageView.setOnClickListener(groupClickListener);
                    imageView.setTag(Integer.valueOf(imageView.getId()));
                    if (startIndex.equals(stickerGroups.get(i).getId())) {
                        groupContainer.addView(imageView, 0);
                        initialIndex = i;
                    } else {
                        groupContainer.addView(imageView);
                    }
                }
                // The starting group's elements fill the preview row. Each thumbnail path is
                // resolved with the group's name, and the margins are 25 dp on the sides and 10 dp
                // top and bottom.
                stickerElements = stickerGroups.get(initialIndex).getElements();
                LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(
                        (int) getResources().getDimension(
                                R.dimen.photo_small_width),
                        (int) getResources().getDimension(
                                R.dimen.photo_small_height));
                int previewSide = ViewUtils.dpToPx(SpellStickerActivity.this, 25);
                previewParams.setMargins(previewSide, space, previewSide, space);
                for (int i = 0; i < stickerElements.size(); i++) {
                    ImageView imageView = new ImageView(SpellStickerActivity.this);
                    // The id and tag are the element's position in stickerElements, which
                    // elementPreviewClickListener uses as the index.
                    imageView.setId(i);
                    imageView.setLayoutParams(previewParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Bitmap bitmap = BitmapLoader.loadAssetBitmap(
                            SpellStickerActivity.this, stickerElements.get(i).getThumb(stickerGroups.get(initialIndex).getName()));
                    imageView.setImageBitmap(bitmap);
                    imageView.setOnClickListener(elementPreviewClickListener);
                    imageView.setTag(Integer.valueOf(imageView.getId()));
                    elementContainer.addView(imageView);
                }
            }
        });
    }

    /**
     * Swaps stickerElements to the tapped group's elements and rebuilds the preview row from
     * scratch. The old previews are removed first so that each tag on screen indexes the new list,
     * and finally the scroll view is moved back to its start.
     */
    View.OnClickListener groupClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            stickerElements = stickerGroups.get(index).getElements();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(
                            R.dimen.photo_small_width),
                    (int) getResources().getDimension(
                            R.dimen.photo_small_height));
            int space = ViewUtils.dpToPx(SpellStickerActivity.this, 10);
            int side = ViewUtils.dpToPx(SpellStickerActivity.this, 25);
            layoutParams.setMargins(side, space, side, space);
            elementContainer.removeAllViews();
            for (int i = 0; i < stickerElements.size(); i++) {
                ImageView imageView = new ImageView(SpellStickerActivity.this);
                imageView.setId(i);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Bitmap bitmap = BitmapLoader.loadAssetBitmap(
                        SpellStickerActivity.this, stickerElements.get(i).getThumb(stickerGroups.get(index).getName()));
                imageView.setImageBitmap(bitmap);
                imageView.setOnClickListener(elementPreviewClickListener);
                imageView.setTag(Integer.valueOf(imageView.getId()));
                elementContainer.addView(imageView);
            }
            scrollView.setScrollX(0);
        }

    };

    /**
     * Looks up the tapped element by its tag and loads it from assets or from a file path,
     * depending on isFromAsset. If the load yields no bitmap, nothing is added. Otherwise a
     * StickerView with the next counter id is registered with ViewRegistry and added on top of
     * ornamentLayout.
     */
    View.OnClickListener elementPreviewClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TapTracker.track();
            int index = (Integer) v.getTag();
            FunAssPath element = stickerElements.get(index);
            Bitmap bitmap = null;
            if (element.isFromAsset()) {
                bitmap = BitmapLoader.loadAssetBitmap(
                        SpellStickerActivity.this, element.getRes());
            } else {
                bitmap = BitmapLoader.loadFileBitmap(element.getRes());
            }
            if (bitmap != null) {
                StickerView stickerView = new StickerView(stickerCount++,
                        ornamentLayout, SpellStickerActivity.this, bitmap);
                ViewRegistry.getInstance().addListener(stickerView);
                ornamentLayout.addView(stickerView);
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

    private View.OnClickListener removeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clears the frame background to transparent and resets contentMain to white. The
            // registry is emptied together with the removal of the sticker views so that it keeps
            // no views that have left the layout.
            photoFrame.setBackgroundColor(Color.TRANSPARENT);
            ViewRegistry.getInstance().clearListeners();
            ornamentLayout.removeAllViews();
            contentMain.setBackgroundColor(Color.WHITE);
        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TapTracker.track();
            // With no registered poster, a hint dialog is shown and nothing is captured.
            if (PosterRegistry.getInstance().posters.size() == 0) {
                new MessageDialog(SpellStickerActivity.this).showMessage(
                        getString(R.string.photo_hint),
                        getString(R.string.photo_value));
                return;
            } else {
                // The capture uses frameLayout's laid-out size, set to viewWidth by viewHeight in
                // onCreate.
                Bitmap bitmap = ViewUtils.captureView(frameLayout,
                        frameLayout.getWidth(), frameLayout.getHeight());
                new SaveTask(bitmap).execute();
            }
        }
    };

    /**
     * Shows an indeterminate, cancelable progress dialog, writes the bitmap on a worker thread,
     * then reports success and schedules the share screen.
     */
    final class SaveTask extends AsyncTask<String, Integer, String> {
        private Bitmap bitmap;
        MessageDialog messageDialog = new MessageDialog(
                SpellStickerActivity.this);

        public SaveTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(SpellStickerActivity.this, null,
                    getString(R.string.photo_save), true, true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The path is kept in the activity field, and shareHandler reads it after
            // onPostExecute has run.
            savedImagePath = ViewUtils.saveBitmap(SpellStickerActivity.this, bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.setMessage(getResources().getString(R.string.str_save_success));
            progressDialog.setProgress(100);
            // The code and the delay are both 2021; the delay is in milliseconds, leaving the
            // success text visible for about two seconds. The bitmap is recycled only after the
            // write has finished.
            shareHandler.sendEmptyMessageDelayed(2021, 2021);
            bitmap.recycle();
            System.gc();
        }
    }

    // Opens the share screen with the saved image once saving is done
    private Handler shareHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The message is ignored once the activity is finishing. Otherwise the dialog is
            // dismissed, duplicate pending messages are removed, and ShareActivity opens with the
            // saved path as "imgurl" before this screen finishes.
            if (msg.what == 2021 && !isFinishing()) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                shareHandler.removeMessages(2021);
                Intent intent = new Intent(SpellStickerActivity.this,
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

    /**
     * Value in dp, read in onCreate when the height is computed; the field initializer has already
     * run by then.
     */
    private float titleOffset = 20.0f;

    /**
     * Limits the onStart setup to the first call, since onStart runs again on every return to the
     * foreground.
     */
    private boolean firstStart = true;
    private int appMode = 0;

    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            firstStart = false;
            FunArtApp app = (FunArtApp) getApplication();
            // The application's pickSource value becomes the LayerBuilder mode.
            appMode = app.pickSource;
            layerHelper = new LayerBuilder(this, appMode, contentMain, viewWidth,
                    viewHeight);
            if (layerHelper.container != null) {
                // The container is emptied so the compose layout inflated next is its only
                // content.
                layerHelper.container.removeAllViewsInLayout();
            }
            // Inflate the compose layout into the helper's container
            RelativeLayout composeLayout = ((SpellStickerActivity) layerHelper.context)
                    .getLayoutInflater().inflate(R.layout.compile, layerHelper.container)
                    .findViewById(R.id.compile_lin);
            // The inflate call attaches the compile layout to the container, and compile_lin is
            // found inside it; only mode 1 builds the stick image there.
            if (layerHelper.mode == 1) {
                new StickImageBuilder(layerHelper.context, composeLayout, layerHelper.width,
                        layerHelper.height).build();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is tracked and finishes the screen, and returning true consumes the key. Other
            // keys get the default handling.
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
}
