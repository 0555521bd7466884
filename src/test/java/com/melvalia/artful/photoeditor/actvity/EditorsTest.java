/*
 * Robolectric tests for the four editors, the share screen and the save failure paths. editor()
 * reaches an editor as a user would: storage is granted, a photo is added, a list item is picked
 * and the editor intent is followed. Saves are checked by waiting for the ShareActivity intent
 * that a save starts. Touches are built as multi-pointer MotionEvents, and results are read back
 * as pixels. PosterRegistry, ViewRegistry and PosterLayer.layout are statics that survive from one
 * test to the next, so freshProcess clears them before each test.
 */
package com.melvalia.artful.photoeditor.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.Screens;
import com.melvalia.artful.photoeditor.data.FunAssData;
import com.melvalia.artful.photoeditor.data.FunPosData;
import com.melvalia.artful.photoeditor.tool.BitmapLoader;
import com.melvalia.artful.photoeditor.tool.PosterLayer;
import com.melvalia.artful.photoeditor.tool.PosterRegistry;
import com.melvalia.artful.photoeditor.tool.StickImageView;
import com.melvalia.artful.photoeditor.tool.ViewRegistry;
import com.melvalia.artful.photoeditor.tool.ViewUtils;
import com.melvalia.artful.photoeditor.view.CrsView;
import com.melvalia.artful.photoeditor.view.StickerView;

import media.AssetXmlLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J9-J12 the editors, J13 share, J14 saving without a photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorsTest {
    /**
     * This is the directory ViewUtils.saveBitmap writes into: picture, under external storage.
     */
    private final File pictures = new File(Environment.getExternalStorageDirectory(), "picture");

    /** Each test starts as a new process would: the app's static registries empty. */
    @Before
    public void freshProcess() {
        PosterRegistry.getInstance().posters.clear();
        ViewRegistry.clearListeners();
        PosterLayer.layout = null;
    }

    @After
    public void tearDown() {
        // Glide keeps a singleton; tearing it down keeps one test's instance from reaching the
        // next.
        Glide.tearDown();
    }

    /**
     * position picks the list item and so decides the editor's index extra. Every call adds a
     * fresh gallery photo named edit with DATE_TAKEN 1.
     */
    private static Activity editor(Class<? extends Activity> list, int recycler, int position) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri photo = Screens.addPhoto("Camera", "edit", 1);
        Activity editor = Screens.follow(Screens.pick(Screens.open(list, new Intent()), recycler, position, photo));
        return editor;
    }

    /** Waits for the share screen that saving opens, and returns the intent that opens it. */
    private static Intent shared(Activity editor) throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it found, because a captured local has
        // to stay effectively final.
        Intent[] share = new Intent[1];
        // Screens.next removes each intent it returns. Any started intent that is not the share
        // screen is consumed, and the wait moves on to the next one.
        Screens.waitFor(() -> (share[0] = Screens.next(editor)) != null
                && share[0].getComponent().getClassName().equals(ShareActivity.class.getName()));
        return share[0];
    }

    /** Waits for the share screen that saving opens, and returns the picture it was handed. */
    private File saved(Activity editor) throws InterruptedException {
        // imgurl carries the saved path. A passing file looks like picture/pic12345.png, where the
        // digits are seconds, and the editor must already be finishing.
        File file = new File(shared(editor).getStringExtra("imgurl"));
        assertEquals(pictures, file.getParentFile());
        assertTrue(file.getName().matches("pic\\d+\\.png"));
        assertTrue(editor.isFinishing());
        return file;
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A touch event with one pointer per x, y pair. */
    static MotionEvent touch(int action, float... xy) {
        // Values are read as x, y pairs, and an odd last value is dropped. For example, (100, 100,
        // 200, 200) gives pointers 0 and 1 at those points.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, meta and button state are 0, precision is 1 on both axes,
        // and device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int corner(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Returns pixel (0, 0) of a bitmap drawable, or 0 for anything else. A fully transparent
        // black corner also reads 0, so it counts as not loaded.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
    }

    private static boolean shows(Drawable drawable, Bitmap expected) {
        // sameAs compares size, config and every pixel.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().sameAs(expected);
    }

    @Test
    public void pictureInPictureEditor() throws Exception {
        SpellPipActivity pip = (SpellPipActivity) editor(MustPictureActivity.class, R.id.piplist_recycle, 0);
        // The photo is decoded asynchronously, so the test waits for sourceBitmap before looking
        // at what is drawn.
        Screens.waitFor(() -> pip.sourceBitmap != null);
        assertNotNull(((ImageView) pip.findViewById(R.id.img_bg)).getDrawable());
        assertEquals(R.drawable.swpipfra0, resourceOf(pip.maskView));
        Bitmap shown = draw(pip.scaleView);
        // Drawn through mask swpipfra0, the photo is fully transparent near the corner at (2, 2)
        // and fully opaque at the center.
        assertEquals(0, Color.alpha(shown.getPixel(2, 2)));
        assertEquals(255, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));

        // Mask item 3 switches the mask to swpipfra3 and the frame to swpip3.
        Screens.tapItem(pip.findViewById(R.id.recy_mask), 3);
        assertEquals(R.drawable.swpipfra3, resourceOf(pip.maskView));
        assertEquals(R.drawable.swpip3, pip.frameId);

        pip.findViewById(R.id.btn_save).performClick();
        assertNotNull(BitmapFactory.decodeFile(saved(pip).getPath()));
    }

    @Test
    public void aPhotoPickedFromDownloadsOpensByItsPath() throws Exception {
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        // Registering a documents provider for the downloads authority lets that authority's uris
        // count as document uris. The raw: document id then carries a plain file path, and a
        // decoded width of 60 shows the editor opened the file at that path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        File file = new File(Environment.getExternalStorageDirectory(), "Download/fetched.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SpellPipActivity pip = Screens.open(SpellPipActivity.class, new Intent().putExtra("index", "001")
                .setData(DocumentsContract.buildDocumentUri(downloads, "raw:" + file.getPath())));
        Screens.waitFor(() -> pip.sourceBitmap != null);
        assertEquals(60, pip.sourceBitmap.getWidth());
    }

    @Test
    public void eachPictureIndexPairsItsMaskAndFrame() throws Exception {
        Uri photo = Screens.addPhoto("Camera", "index", 1);
        // Index "00" + n maps to mask swpipfra(n - 1) for every n from 1 to 10, and to frame
        // swpip(n - 1) up to n = 9. At n = 10 (index "0010") frameId stays 0.
        for (int n = 1; n <= 10; n++) {
            SpellPipActivity pip = Screens.open(SpellPipActivity.class,
                    new Intent().setData(photo).putExtra("index", "00" + n));
            Screens.waitFor(() -> pip.sourceBitmap != null);
            assertEquals("swpipfra" + (n - 1), pip.getResources().getResourceEntryName(resourceOf(pip.maskView)));
            if (n < 10) {
                assertEquals("swpip" + (n - 1), pip.getResources().getResourceEntryName(pip.frameId));
            } else {
                assertEquals(0, pip.frameId);
            }
        }
    }

    @Test
    public void frameEditor() throws Exception {
        SpellPostActivity post = (SpellPostActivity) editor(MustPostActivity.class, R.id.listposter_recycle, 3);
        // The editor shows six frame thumbnails, and list position 3 opens with funpost/post3.png
        // as the frame background.
        assertEquals(6, post.thumbContainer.getChildCount());
        assertTrue(shows(post.photoFrame.getBackground(), BitmapLoader.loadAssetBitmap(post, "funpost/post3.png")));

        ViewGroup layer = post.findViewById(R.id.compile_lin);
        StickImageView photo = (StickImageView) layer.getChildAt(0);
        assertEquals(post.viewWidth, photo.bitmap.getWidth());
        float[] values = new float[9];
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second pointer goes down at index 1, encoded in the action's pointer-index bits. The
        // spread grows from about 141 px, between (100, 100) and (200, 200), to about 283 px,
        // between (50, 50) and (250, 250), so the photo scales by 2.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 200));
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 50, 250, 250));
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 250, 250));
        photo.matrix.getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
        float left = values[Matrix.MTRANS_X];
        // the finger left down drags on from where it is
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 90, 80));
        photo.matrix.getValues(values);
        // Pointer 0 moved from (50, 50) to (90, 80), so the x translation grows by 40.
        assertEquals(left + 40, values[Matrix.MTRANS_X], 0.01f);
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 90, 80));
        // a drag goes on past the photo's edge
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 300));
        // A new drag from x 20 to x -20 crosses the left edge and still moves the full 40 px. That
        // brings the translation back to its value before the first drag.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -20, 300));
        photo.matrix.getValues(values);
        assertEquals(left, values[Matrix.MTRANS_X], 0.01f);

        post.thumbContainer.getChildAt(5).performClick();
        assertTrue(shows(post.photoFrame.getBackground(), BitmapLoader.loadAssetBitmap(post, "funpost/post5.png")));
        post.saveButton.performClick();
        assertNotNull(BitmapFactory.decodeFile(saved(post).getPath()));
    }

    @Test
    public void newlyPickedPhotoReplacesTheEarlierOne() throws Exception {
        // A first editor opens and closes with one photo. The second pick, of a different photo,
        // must leave one poster in the registry, because PosterData equality goes by image id. The
        // shown photo must be the second one.
        editor(MustPostActivity.class, R.id.listposter_recycle, 0).finish();
        Uri second = Screens.addPhoto("Camera", "second", 2);
        SpellPostActivity post = (SpellPostActivity) Screens.follow(Screens.pick(
                Screens.open(MustPostActivity.class, new Intent()), R.id.listposter_recycle, 0, second));
        assertEquals(1, PosterRegistry.getInstance().posters.size());
        StickImageView photo = (StickImageView) ((ViewGroup) post.findViewById(R.id.compile_lin)).getChildAt(0);
        assertTrue(photo.bitmap.sameAs(PosterLayer.createBitmap(post, second, post.viewWidth, post.viewHeight)));
    }

    @Test
    public void framesAndStickerGroupsParseFromAssets() {
        // Frames and sticker groups are parsed from asset XML. The sixth frame has id 25, with its
        // image under funpost and its thumb under funpostop, and a group element's thumb resolves
        // to the element's own resource.
        List<FunPosData> posts = AssetXmlLoader.loadPosts(RuntimeEnvironment.getApplication());
        assertEquals(6, posts.size());
        assertEquals("25", posts.get(5).getId());
        assertEquals("funpost/post5.png", posts.get(5).getPath());
        assertEquals("funpostop/post5.png", posts.get(5).getThumb());
        List<FunAssData> groups = AssetXmlLoader.loadStickers(RuntimeEnvironment.getApplication());
        assertEquals(10, groups.size());
        assertEquals("009", groups.get(9).getId());
        assertEquals("funsticker/group9/e0.png", groups.get(9).getThumb());
        assertEquals("funsticker/group9/e1.png", groups.get(9).getElements().get(1).getRes());
        assertEquals("funsticker/group9/e1.png", groups.get(9).getElements().get(1).getThumb("group9"));
    }

    @Test
    public void stickerEditor() throws Exception {
        SpellStickerActivity editor = (SpellStickerActivity) editor(MustStickActivity.class, R.id.liststic_recycle, 1);
        // List position 1 opens with all ten groups shown; the first group view is tagged 1, and
        // the chosen group offers two elements.
        assertEquals(10, editor.groupContainer.getChildCount());
        assertEquals(1, editor.groupContainer.getChildAt(0).getTag());
        assertEquals(2, editor.elementContainer.getChildCount());
        RelativeLayout ornament = editor.findViewById(R.id.ornamentImage);
        editor.elementContainer.getChildAt(0).performClick();
        editor.elementContainer.getChildAt(1).performClick();
        // Each tap adds one sticker to the ornament layer. Only the newest sticker keeps its
        // handles visible, and the earlier one is deselected.
        StickerView first = (StickerView) ornament.getChildAt(0);
        StickerView second = (StickerView) ornament.getChildAt(1);
        assertFalse(first.controlsVisible);
        assertTrue(second.controlsVisible);
        int left = second.getLeft();
        // A drag from the sticker's center moves the view itself: 40 px in x shifts its left edge
        // by 40.
        second.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, second.getWidth() / 2f, second.getHeight() / 2f));
        second.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, second.getWidth() / 2f + 40, second.getHeight() / 2f));
        assertEquals(left + 40, second.getLeft());

        editor.groupContainer.getChildAt(4).performClick();
        assertTrue(shows(((ImageView) editor.elementContainer.getChildAt(1)).getDrawable(),
                BitmapLoader.loadAssetBitmap(editor, "funsticker/group4/e1.png")));
        // remove takes every sticker off the ornament layer.
        editor.findViewById(R.id.remove).performClick();
        assertEquals(0, ornament.getChildCount());

        editor.elementContainer.getChildAt(0).performClick();
        editor.saveButton.performClick();
        Bitmap picture = BitmapFactory.decodeFile(saved(editor).getPath());
        // Sample colors are taken from the sticker at (32, 32) and from the delete handle at (16,
        // 16). The saved picture must contain the sticker color somewhere and the handle color
        // nowhere, so stickers are drawn into it without their handles.
        int sticker = BitmapLoader.loadAssetBitmap(editor, "funsticker/group4/e0.png").getPixel(32, 32);
        int handle = BitmapFactory.decodeResource(editor.getResources(), R.drawable.beau_delete).getPixel(16, 16);
        boolean hasSticker = false;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                assertTrue(picture.getPixel(x, y) != handle);
                hasSticker |= picture.getPixel(x, y) == sticker;
            }
        }
        assertTrue(hasSticker);
    }

    @Test
    public void stickerScaleStaysBetweenHalfAndFourAndAHalf() {
        RelativeLayout parent = new RelativeLayout(RuntimeEnvironment.getApplication());
        parent.layout(0, 0, 400, 400);
        // A 40 px bitmap in a 400 by 400 parent starts 60 px wide, plus 16 px of handle on each
        // side. Touch points are view-local, so subtracting getLeft and getTop places the corner
        // drag at parent point 1200. That caps the width at 180, 4.5 times the bitmap. Dragging
        // back to 205 hits the floor of 20, half the bitmap; the delta of 1 allows for rounding.
        StickerView sticker = new StickerView(0, parent, RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        parent.addView(sticker);
        int handle = 16;
        assertEquals(60 + 2 * handle, sticker.getWidth());
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60 + handle, 60 + handle));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1200 - sticker.getLeft(), 1200 - sticker.getTop()));
        assertEquals(180 + 2 * handle, sticker.getWidth(), 1);
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 205 - sticker.getLeft(), 205 - sticker.getTop()));
        assertEquals(20 + 2 * handle, sticker.getWidth(), 1);
    }

    @Test
    public void creativeEditor() throws Exception {
        SpellCrsActivity crs = (SpellCrsActivity) editor(MustcrsActivity.class, R.id.mustcrs_recycle, 2);
        Bitmap third = BitmapFactory.decodeResource(crs.getResources(), R.drawable.spl_decr3);
        Bitmap sixth = BitmapFactory.decodeResource(crs.getResources(), R.drawable.spl_decr6);
        // Position 2 shows spl_decr3. The preview loads asynchronously, so the test waits until
        // its corner pixel matches that drawable's; item 5 of cw_recy then switches to spl_decr6.
        Screens.waitFor(() -> corner(crs.previewImage) == third.getPixel(0, 0));
        Screens.tapItem(crs.findViewById(R.id.cw_recy), 5);
        Screens.waitFor(() -> corner(crs.previewImage) == sixth.getPixel(0, 0));

        // A CrsView made with no attributes and no window takes a down touch; the test only needs
        // this not to throw.
        new CrsView(crs, null, 0).onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
        View photo = crs.findViewById(R.id.creativeWorkshop_view);
        Bitmap before = draw(photo);
        // A drag on the workshop view must change what it draws.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 160));
        assertFalse(before.sameAs(draw(photo)));

        crs.findViewById(R.id.creativeworkshop_save).performClick();
        assertNotNull(BitmapFactory.decodeFile(saved(crs).getPath()));
    }

    @Test
    public void shareScreen() {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // saveBitmap asks the media scanner by broadcast, so the last broadcast must be a scan
        // request for the returned path. Screens.scan then indexes the file as the scanner would,
        // giving the content uri that the share is expected to send.
        String path = ViewUtils.saveBitmap(RuntimeEnvironment.getApplication(), picture);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scanRequest = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanRequest.getAction());
        assertEquals(path, scanRequest.getData().getPath());
        Uri scanned = Screens.scan(scanRequest);
        ShareActivity share = Screens.open(ShareActivity.class, new Intent().putExtra("imgurl", path));
        assertNotNull(((ImageView) share.findViewById(R.id.share_img)).getDrawable());

        // Share wraps an ACTION_SEND_MULTIPLE in a chooser. Its first stream must be the scanned
        // uri, and its text must end with a details?id= query naming the app's package.
        share.findViewById(R.id.share_share).performClick();
        Intent chooser = Screens.next(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(scanned, streams.get(0));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.melvalia.artful.photoeditor"));

        // The privacy button opens an https page, and back finishes the screen.
        share.findViewById(R.id.share_pricy).performClick();
        Intent privacy = Screens.next(share);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());
        share.findViewById(R.id.share_back).performClick();
        assertTrue(share.isFinishing());

        // Without an imgurl extra, share starts nothing.
        ShareActivity nothingSaved = Screens.open(ShareActivity.class, new Intent());
        nothingSaved.findViewById(R.id.share_share).performClick();
        assertNull(Screens.next(nothingSaved));
    }

    @Test
    public void aPictureThatCannotBeWrittenIsNeitherAddedNorShared() throws Exception {
        SpellPipActivity pip = (SpellPipActivity) editor(MustPictureActivity.class, R.id.piplist_recycle, 0);
        SpellCrsActivity crs = (SpellCrsActivity) editor(MustcrsActivity.class, R.id.mustcrs_recycle, 2);
        // Both editors are open and loaded before a plain file takes the picture path. mkdirs then
        // creates no directory, the FileOutputStream in saveBitmap throws, and saveBitmap returns
        // null. Each editor still opens the share screen, with no imgurl, and no scan broadcast
        // goes out.
        Screens.waitFor(() -> pip.sourceBitmap != null && corner(crs.previewImage) != 0);
        assertTrue(pictures.createNewFile());
        pip.findViewById(R.id.btn_save).performClick();
        crs.findViewById(R.id.creativeworkshop_save).performClick();
        for (Activity editor : new Activity[] {pip, crs}) {
            assertNull(shared(editor).getStringExtra("imgurl"));
        }
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction()));
        }
    }

    @Test
    public void savingWithoutAPhotoAsksForOne() throws Exception {
        Class<?>[] editors = {SpellPipActivity.class, SpellPostActivity.class, SpellStickerActivity.class, SpellCrsActivity.class};
        int[] saves = {R.id.btn_save, R.id.ph_btn_save, R.id.save, R.id.creativeworkshop_save};
        String[] indexes = {"001", "20", "000", "001"};
        for (int i = 0; i < editors.length; i++) {
            // Each editor opens with only an index extra and no photo uri; every index is the
            // first item of its list.
            Activity editor = Screens.follow(new Intent(RuntimeEnvironment.getApplication(), editors[i])
                    .putExtra("index", indexes[i]));
            editor.findViewById(saves[i]).performClick();
            // Save must show a dialog titled photo_hint with message photo_value, and once it is
            // dismissed nothing has been started.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(editor.getString(R.string.photo_hint), shadowOf(dialog).getTitle());
            assertEquals(editor.getString(R.string.photo_value), shadowOf(dialog).getMessage());
            dialog.dismiss();
            assertNull(Screens.next(editor));
        }
        // File.list returns null when the picture directory does not exist, so no editor wrote
        // anything.
        assertNull(pictures.list());
    }
}
