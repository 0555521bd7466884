/*
 * Lets the user put a picked photo inside a picture-in-picture frame over a blurred copy of the
 * same photo, change the mask and frame from a horizontal preview list, and save the result.
 * onCreate sizes the canvas from the screen, fills the preview lists from numbered drawables and
 * starts LoadImageTask. That task resolves the intent's URI to a file path, decodes it and blurs a
 * copy off the main thread, then sets up the views and the mask named by the "index" extra. Save
 * runs SaveImageTask, which writes scaleLayout's drawing cache to a PNG and then opens
 * ShareActivity with the saved path.
 */
package com.melvalia.artful.photoeditor.actvity;

import media.BitmapLoader;
import media.MessageDialog;
import media.UriUtils;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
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

import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.adapter.CrsPreAdapter;
import com.melvalia.artful.photoeditor.data.MustPipData;
import com.melvalia.artful.photoeditor.tool.ViewUtils;
import com.melvalia.artful.photoeditor.view.PiPScaleView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 描述: 画中画截取图片渐融界面
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class SpellPipActivity extends AppCompatActivity implements View.OnClickListener {
    // Height given to frameLayout: the screen height minus exceptBannnerH plus topOffset in dp, so
    // 136 dp are left for the bars and the preview list.
    public int canvasHeight;
    public int screenWidth;
    private ImageView backgroundView;
    ImageView maskView;
    // 自定义拼图接片
    PiPScaleView scaleView;
    private RelativeLayout scaleLayout;
    Bitmap sourceBitmap;

    // Both are set in onCreate to 350 dp in pixels, and they are static, so every instance shares
    // the last values set.
    public static int frameWidth, frameHeight;

    // RecyclerView
    ArrayList<MustPipData> frameDataList;
    // Holds all 11 entries, i = 0 to 10, but the click listener only reads index 0, the entry that
    // frameDataList lacks.
    ArrayList<MustPipData> maskDataList;
    private CrsPreAdapter previewAdapter;

    String savedPath;

    private int exceptBannnerH = 116;
    private RecyclerView maskRecycler;
    private Button backButton;
    private Button saveButton;

    // Passed to scaleView.setSourceBitmap each time the picture is set; changed by preview taps
    // and by LoadImageTask.onPostExecute.
    int frameId = 0; // 选中边框ID
    // Read from the "index" extra and matched against "001" to "0010" once the image has loaded.
    private String frameIndex;

    private float topOffset = 20.0f;
    private ProgressDialog progressDialog;
    private FrameLayout frameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_make);
        // 获取屏幕宽高（用户区域大小）

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Both sizes come from the default display's metrics, so they are in pixels.
        screenWidth = dm.widthPixels;
        // 计算画板大小
        canvasHeight = dm.heightPixels
                - ViewUtils.dpToPx(this, exceptBannnerH + topOffset);

        // 2.获取图片控件
        frameHeight = getFrameSize(this);
        frameWidth = getFrameSize(this);
        backgroundView = findViewById(R.id.img_bg);
        maskView = findViewById(R.id.img_mask);
        scaleView = findViewById(R.id.dragScaleView);
        scaleLayout = findViewById(R.id.rela_scale);
        maskRecycler = findViewById(R.id.recy_mask);
        backButton = findViewById(R.id.back);
        saveButton = findViewById(R.id.btn_save);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        Intent intent = getIntent();
        // The image is loaded and frameLayout is found only when the intent carries a URI. Without
        // one, frameLayout stays null, but sourceBitmap also stays null, so the save button shows
        // the hint dialog before it would touch frameLayout.
        if (intent.getData() != null) {
            Uri imageUri = intent.getData();
            if (imageUri != null) {
                new LoadImageTask().execute(imageUri);
            }
            frameIndex = getIntent().getStringExtra("index");
            frameLayout = findViewById(R.id.frame);
            // LinearLayout params are used, so frameLayout's parent is expected to be a
            // LinearLayout.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth, canvasHeight);
            frameLayout.setLayoutParams(param);
        }

        LinearLayoutManager planLinearLayoutManager = new LinearLayoutManager(this);
        planLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        maskRecycler.setLayoutManager(planLinearLayoutManager);
        frameDataList = new ArrayList<MustPipData>();
        maskDataList = new ArrayList<MustPipData>();
        previewAdapter = new CrsPreAdapter(this, frameDataList);
        // Maps an adapter position to an entry: position 0 reads maskDataList[0], the i = 0 entry.
        // Any other position p reads frameDataList[p - 1], which is the entry built at i = p; for
        // example, position 3 gives frameDataList[2], built at i = 3.
        previewAdapter.listener = new CrsPreAdapter.OnPreviewClickListener() {
            @Override
            public void onPreviewClick(int position) {
                MustPipData data;
                if (position > 0) {
                    data = frameDataList.get(position - 1);
                } else {
                    data = maskDataList.get(position);
                }
                maskView.setImageResource(data.getMaskID());
                //框设置
                frameId = data.getFrameID();
                // Until LoadImageTask finishes, sourceBitmap is still null here, so a tap before
                // then passes null to the scale view.
                scaleView.setSourceBitmap(sourceBitmap, frameId);
            }
        };
        maskRecycler.setAdapter(previewAdapter);
        loadMaskDrawables();
    }

    // Turns 350 dp into pixels, rounding to the nearest value; at density 2.0 that is (int) (700 +
    // 0.5) = 700.
    private static int getFrameSize(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        return (int) (350 * density + 0.5f);
    }

    // For each i from 0 to 10, looks up the "sweetpip", "swpipfra" and "swpip" drawables by name.
    // getIdentifier returns 0 for a name that does not exist. The adapter is told to refresh once,
    // after both lists are filled.
    private void loadMaskDrawables() {
        for (int i = 0; i < 11; i++) {
            int frame = getResources().getIdentifier("swpip" + i, "drawable", getPackageName());
            int mask = getResources().getIdentifier("swpipfra" + i, "drawable", getPackageName());
            int preview = getResources().getIdentifier("sweetpip" + i, "drawable", getPackageName());
            if (i != 0) {
                frameDataList.add(new MustPipData(preview, mask, frame));
            }
            maskDataList.add(new MustPipData(preview, mask, frame));
        }
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * Finishes the activity whenever a back key event is dispatched.
     *
     * @param event The key event.
     * @return Return true if this event was consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up event of the back key reach this method, and each is still
        // passed on to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_save:
                // sourceBitmap is set only by LoadImageTask, so saving is refused until a picture
                // has loaded.
                if (sourceBitmap == null) {
                    MessageDialog dialog = new MessageDialog(this);
                    dialog.showMessage(getString(R.string.photo_hint), getString(R.string.photo_value));
                    return;
                }
                // Captures frameLayout 20 px narrower and 300 px shorter than its size.
                // SaveImageTask recycles this bitmap after it schedules the write of scaleLayout's
                // cache.
                Bitmap bitmap = ViewUtils.captureView(frameLayout,
                        frameLayout.getWidth() - 20, frameLayout.getHeight() - 300);
                new SaveImageTask(bitmap).execute();
                break;
            default:
                break;
        }
    }

    /**
     * 加载图片
     */
    final class LoadImageTask extends AsyncTask<Uri, Integer, Bitmap[]> {
        @Override
        protected Bitmap[] doInBackground(Uri... params) {
            // Only the first URI is read; execute is called with exactly one.
            Uri imageUri = params[0];
            Bitmap bitmap[] = new Bitmap[2];
            Context context = SpellPipActivity.this;
            // 将选中图片的Uri解析为文件路径
            String realPath = null;
            boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            // Document URIs from the storage access framework are resolved by their authority.
            // Other URIs fall through to the content or file scheme checks below.
            if (isKitKat && DocumentsContract.isDocumentUri(context, imageUri)) {
                if ("com.android.externalstorage.documents".equals(imageUri.getAuthority())) {
                    // An id such as "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
                    // which gives <external dir>/DCIM/a.jpg. Ids for other volumes leave realPath
                    // null.
                    String[] split = DocumentsContract.getDocumentId(imageUri).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        realPath = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority())) {
                    String id = DocumentsContract.getDocumentId(imageUri);
                    // A downloads document id is a path ("raw:/storage/..."), a row of the media
                    // store's files table ("msf:42") or a number in the downloads table.
                    if (id.startsWith("raw:")) {
                        realPath = id.substring(4);
                    } else if (id.startsWith("msf:")) {
                        realPath = UriUtils.getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{id.substring(4)});
                    } else {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.valueOf(id));
                        realPath = UriUtils.getDataColumn(context, contentUri, null, null);
                    }
                } else if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                    // An id such as "image:42" queries the images table with _id = 42. A type
                    // other than image, video or audio leaves contentUri null.
                    String[] split = DocumentsContract.getDocumentId(imageUri).split(":");
                    String type = split[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    realPath = UriUtils.getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
                realPath = UriUtils.getDataColumn(context, imageUri, null, null);
            } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
                realPath = imageUri.getPath();
            }
            // A null result leaves both slots of the array null, and onPostExecute then sets null
            // bitmaps on the views.
            Bitmap sourceBitmap = BitmapLoader.decodeRotated(realPath);
            if (sourceBitmap != null) {
                bitmap[0] = sourceBitmap;
                Bitmap blurBit = null;
                // Bitmaps whose config is null are not blurred, so bitmap[1] stays null and the
                // background is cleared.
                if (sourceBitmap.getConfig() != null) {
                    blurBit = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                    RenderScript rs = RenderScript.create(context);
                    // The source bitmap is the input, and the output allocation has the same type,
                    // so copyTo can write straight into the mutable copy blurBit.
                    Allocation input = Allocation.createFromBitmap(rs, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                    Allocation output = Allocation.createTyped(rs, input.getType());
                    // Load up an instance of the specific script that we want to use.
                    ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                    script.setInput(input);
                    // Set the blur radius
                    script.setRadius(25.0f);
                    // Start the ScriptIntrinisicBlur
                    script.forEach(output);
                    // Copy the output to the blurred bitmap
                    output.copyTo(blurBit);
                    // The allocations, the script and the RenderScript context hold native
                    // resources, so they are released once the blurred pixels are in blurBit.
                    input.destroy();
                    output.destroy();
                    script.destroy();
                    rs.destroy();
                }
                if (blurBit != null)
                    bitmap[1] = blurBit;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap[] result) {
            super.onPostExecute(result);
            // Runs on the main thread. It stores the bitmap that the preview listener and the save
            // guard read.
            sourceBitmap = result[0];
            scaleView.setSourceBitmap(sourceBitmap, frameId);
            backgroundView.setImageBitmap(result[1]);
            // frameDataList.get(k) holds the entry from i = k + 1, so "001" reads the entry built
            // at i = 2 and "009" the one built at i = 10. "0010" keeps the current frameId, and
            // any other value leaves the mask and frameId as they were.
            if (frameIndex.equals("001")) {
                maskView.setImageResource(R.drawable.swpipfra0);
                frameId = frameDataList.get(1).getFrameID() - 2;
                scaleView.setSourceBitmap(sourceBitmap, frameId);
            } else if (frameIndex.equals("002")) {
                maskView.setImageResource(R.drawable.swpipfra1);
                frameId = frameDataList.get(2).getFrameID() - 2;
                scaleView.setSourceBitmap(sourceBitmap, frameId);
            } else if (frameIndex.equals("003")) {
                maskView.setImageResource(R.drawable.swpipfra2);
                frameId = frameDataList.get(3).getFrameID() - 2;
                scaleView.setSourceBitmap(sourceBitmap, frameId);
            } else if (frameIndex.equals("004")) {
                maskView.setImageResource(R.drawable.swpipfra3);
                frameId = frameDataList.get(4).getFrameID() - 2;
                scaleView.setSourceBitmap(sourceBitmap, frameId);
            } else if (frameIndex.equals("005")) {
                maskView.setImageResource(R.drawable.swpipfra4);
                frameId = frameDataList.get(5).getFrameID() - 2;
                scaleView.setSourceBitmap(sourceBitmap, frameId);
            } else if (frameIndex.equals("006")) {
                maskView.setImageResource(R.drawable.swpipfra5);
                frameId = frameDataList.get(6).getFrameID() - 2;
                scaleView.setSourceBitmap(sourceBitmap, frameId);
            } else if (frameIndex.equals("007")) {
                maskView.setImageResource(R.drawable.swpipfra6);
                frameId = frameDataList.get(7).getFrameID() - 2;
                scaleView.setSourceBitmap(sourceBitmap, frameId);
            } else if (frameIndex.equals("008")) {
                maskView.setImageResource(R.drawable.swpipfra7);
                frameId = frameDataList.get(8).getFrameID() - 2;
                scaleView.setSourceBitmap(sourceBitmap, frameId);
            } else if (frameIndex.equals("009")) {
                maskView.setImageResource(R.drawable.swpipfra8);
                frameId = frameDataList.get(9).getFrameID() - 2;
                scaleView.setSourceBitmap(sourceBitmap, frameId);
            } else if (frameIndex.equals("0010")) {
                maskView.setImageResource(R.drawable.swpipfra9);
                scaleView.setSourceBitmap(sourceBitmap, frameId);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    // doInBackground does nothing, so all the saving happens on the main thread: onPreExecute
    // shows the dialog, and onPostExecute schedules the write and the move to ShareActivity.
    final class SaveImageTask extends AsyncTask<Object, Object, Object> {
        private Bitmap bitmap;

        /**
         * The Handler is bound to the looper of the thread that creates the task. The task is
         * created in onClick, so that is the main thread.
         */
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The message is ignored once the activity is finishing, so ShareActivity is not
                // started from a closing screen.
                if (msg.what == 2024 && !isFinishing()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Drops any other pending 2024 messages so that ShareActivity is started at
                    // most once from the messages pending at this point.
                    handler.removeMessages(2024);
                    Intent intent = new Intent(SpellPipActivity.this, ShareActivity.class);
                    intent.putExtra("imgurl", savedPath);
                    intent.putExtra("flag", "pip");
                    startActivity(intent);
                    finish();
                }
                // Returning false lets the Handler's own handleMessage run as well; that method
                // does nothing by default.
                return false;
            }
        });

        private MessageDialog progressHelper = new MessageDialog(SpellPipActivity.this);

        public SaveImageTask(Bitmap bm) {
            this.bitmap = bm;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // The drawing cache is built now and read 300 ms later in the posted runnable, which
            // writes the file and sets savedPath. The message sent below fires at 2024 ms on the
            // same looper, after that runnable, so ShareActivity gets the new path whenever the
            // file was written.
            scaleLayout.setDrawingCacheEnabled(true);
            scaleLayout.buildDrawingCache();
            // This Handler uses the main looper, the same one the message handler uses, so both
            // run in the order of their delays: 300 ms, then 2024 ms.
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    Bitmap bcp = scaleLayout.getDrawingCache();
                    Context context = SpellPipActivity.this;
                    // The name uses whole seconds, so two saves within the same second write to
                    // the same file.
                    String photoName = "pic" + System.currentTimeMillis() / 1000 + ".png";
                    if (bcp != null) {
                        // Files go into a "picture" folder at the root of external storage.
                        File appDir = new File(Environment.getExternalStorageDirectory(), "picture");
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        File file = new File(appDir, photoName);
                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            FileOutputStream fos = new FileOutputStream(file);
                            BufferedOutputStream bos = new BufferedOutputStream(fos);
                            try {
                                // PNG is lossless, so the quality value 90 has no effect on the
                                // output.
                                bcp.compress(Bitmap.CompressFormat.PNG, 90, bos);
                                bos.flush();
                            } finally {
                                // The stream is closed even if compress or flush throws. An
                                // IOException from close is handled by the catch below.
                                bos.close();
                            }
                        } catch (IOException e) {
                            // Nothing is written, so nothing is added to the gallery or shared.
                            e.printStackTrace();
                            scaleLayout.destroyDrawingCache();
                            return;
                        }
                        try {
                            // A FileNotFoundException from the gallery insert is only logged; the
                            // file stays on disk and savedPath is still set.
                            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), photoName, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
                        // savedPath changes only when the cache was not null and the write
                        // succeeded. Otherwise ShareActivity receives the previous value, which is
                        // null on the first save.
                        savedPath = file.getPath();
                    }
                    // Frees the cache built in onPostExecute on both the success path and the
                    // null-cache path.
                    scaleLayout.destroyDrawingCache();
                }
            }, 300);
            // The success text and full progress are shown at once, before the delayed write has
            // run.
            progressDialog.setMessage(getResources().getString(R.string.str_save_success));
            progressDialog.setProgress(100);
            handler.sendEmptyMessageDelayed(2024, 2024);
            // Recycles the frameLayout capture passed to the constructor; gc is only a hint to the
            // runtime.
            bitmap.recycle();
            System.gc();
        }

        @Override
        protected void onPreExecute() {
            String value = getString(R.string.photo_save);
            // The dialog is indeterminate and can be cancelled. It is stored in the activity field
            // so that the delayed message can dismiss it.
            progressDialog = ProgressDialog.show(SpellPipActivity.this, null, value, true, true);
            progressDialog.setMax(100);
            super.onPreExecute();
        }
    }// end inner class
}
