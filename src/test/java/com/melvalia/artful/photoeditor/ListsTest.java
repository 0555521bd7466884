/*
 * Tests the four template lists and the photo picker. checkList grants storage and adds one
 * gallery photo. It then taps the first and last item of a list and answers the picker with that
 * photo through Screens.pick. Finally it checks which editor the result opens, its index extra and
 * its data. The picker test seeds two buckets with chosen DATE_TAKEN values and follows both ways
 * of picking: through an album screen and straight from the camera tab.
 */
package com.melvalia.artful.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvalia.artful.photoeditor.actvity.MustPictureActivity;
import com.melvalia.artful.photoeditor.actvity.MustPostActivity;
import com.melvalia.artful.photoeditor.actvity.MustStickActivity;
import com.melvalia.artful.photoeditor.actvity.MustcrsActivity;
import com.melvalia.artful.photoeditor.actvity.PhotoCameActivity;
import com.melvalia.artful.photoeditor.actvity.SelePhotoActivity;
import com.melvalia.artful.photoeditor.actvity.SpellCrsActivity;
import com.melvalia.artful.photoeditor.actvity.SpellPipActivity;
import com.melvalia.artful.photoeditor.actvity.SpellPostActivity;
import com.melvalia.artful.photoeditor.actvity.SpellStickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** J4-J7 the template lists, J8 the photo picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * count is the expected number of items, and columns is the grid's span count (1 when the
     * layout manager is not a GridLayoutManager). first and last are the index extras expected at
     * positions 0 and count - 1. For the picture list, count 10 checks positions 0 and 9,
     * expecting "001" and "0010".
     */
    private void checkList(Class<? extends AppCompatActivity> screen, int recycler, int count, int columns,
                           Class<?> editor, String first, String last) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Uri photo = Screens.addPhoto("Camera", "list", 1);
        Activity list = Screens.open(screen, new Intent());
        RecyclerView items = list.findViewById(recycler);
        assertEquals(count, items.getAdapter().getItemCount());
        assertEquals(columns, items.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) items.getLayoutManager()).getSpanCount() : 1);
        for (int position : new int[] {0, count - 1}) {
            Intent intent = Screens.pick(list, recycler, position, photo);
            assertEquals(editor.getName(), intent.getComponent().getClassName());
            assertEquals(position == 0 ? first : last, intent.getStringExtra("index"));
            assertEquals(photo, intent.getData());
        }
        // After a pick through a list, the application's pickSource reads 1.
        assertEquals(1, ((FunArtApp) list.getApplication()).pickSource);
    }

    @Test
    public void pictureInPictureList() throws Exception {
        checkList(MustPictureActivity.class, R.id.piplist_recycle, 10, 2, SpellPipActivity.class, "001", "0010");
    }

    @Test
    public void frameList() throws Exception {
        // Frame ids start at 20, so the six items run from "20" to "25".
        checkList(MustPostActivity.class, R.id.listposter_recycle, 6, 1, SpellPostActivity.class, "20", "25");
    }

    @Test
    public void stickerList() throws Exception {
        checkList(MustStickActivity.class, R.id.liststic_recycle, 10, 2, SpellStickerActivity.class, "000", "009");
    }

    @Test
    public void creativeList() throws Exception {
        checkList(MustcrsActivity.class, R.id.mustcrs_recycle, 6, 1, SpellCrsActivity.class, "001", "006");
    }

    @Test
    public void refusedPermissionOpensNothing() {
        MustPostActivity list = Screens.open(MustPostActivity.class, new Intent());
        Screens.tapItem(list.findViewById(R.id.listposter_recycle), 0);
        // No permission is granted here, so the tap asks for storage instead of opening the
        // picker. The request shows up among activities started for result, with code 352.
        assertEquals(352, shadowOf(list).getNextStartedActivityForResult().requestCode);
        // One denied permission out of two is enough: the result must start nothing, the picker
        // included.
        list.onRequestPermissionsResult(352, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(list).getNextStartedActivityForResult());
    }

    /**
     * Fragments are looked up by position: tab 0 is the camera grid and tab 1 the album grid. Both
     * use the same grid view id.
     */
    private static GridView grid(SelePhotoActivity picker, int tab) {
        return picker.getSupportFragmentManager().getFragments().get(tab).getView()
                .findViewById(R.id.gridview_share_model);
    }

    @Test
    public void pickerShowsCameraPhotosAndAlbumsMostPhotosFirst() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The DATE_TAKEN values set the expected order. In Camera, newer (2000) outranks older
        // (1000). In Trips, t2 (30) outranks t3 (20) and t1 (10), so trips[1] is the first photo
        // of its album.
        Uri older = Screens.addPhoto("Camera", "c1", 1000);
        Uri newer = Screens.addPhoto("Camera", "c2", 2000);
        Uri[] trips = {Screens.addPhoto("Trips", "t1", 10), Screens.addPhoto("Trips", "t2", 30),
                Screens.addPhoto("Trips", "t3", 20)};
        SelePhotoActivity picker = Screens.open(SelePhotoActivity.class, new Intent());
        // The grids fill asynchronously. Both must show 2 items: two camera photos in tab 0 and
        // two albums in tab 1.
        Screens.waitFor(() -> grid(picker, 0).getAdapter().getCount() == 2
                && grid(picker, 1).getAdapter().getCount() == 2);

        GridView albums = grid(picker, 1);
        String[] names = new String[2];
        for (int i = 0; i < 2; i++) {
            names[i] = ((TextView) albums.getAdapter().getView(i, null, albums).findViewById(R.id.name)).getText().toString();
        }
        // Album labels read "(count)name", and Trips with 3 photos comes before Camera with 2.
        assertEquals("(3)Trips", names[0]);
        assertEquals("(2)Camera", names[1]);

        albums.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        // Tapping an album starts the album screen for result with code 2020; the test follows
        // that intent to open it.
        assertEquals(2020, request.requestCode);
        PhotoCameActivity album = (PhotoCameActivity) Screens.follow(request.intent);
        GridView photos = album.findViewById(R.id.page_photo);
        assertEquals(3, photos.getAdapter().getCount());
        photos.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals(trips[1], shadowOf(album).getResultIntent().getData());
        // The album's result is fed back to the picker by hand. The picker passes the same uri on
        // as its own result and finishes.
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        assertEquals(trips[1], shadowOf(picker).getResultIntent().getData());
        assertTrue(picker.isFinishing());

        // A second picker takes a photo straight from the camera tab. Position 0 is the newer
        // photo, the one with the later DATE_TAKEN.
        SelePhotoActivity again = Screens.open(SelePhotoActivity.class, new Intent());
        Screens.waitFor(() -> grid(again, 0).getAdapter().getCount() == 2);
        grid(again, 0).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(newer, shadowOf(again).getResultIntent().getData());
        assertTrue(again.isFinishing());
    }
}
