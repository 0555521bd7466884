/*
 * Robolectric checks of the splash screen, the home buttons and the home banner. Each test builds
 * activities with Screens.open and reads what they started with Screens.next, which takes intents
 * off the shadow's queue one at a time. Time passes only when the paused main looper is idled.
 */
package com.melvalia.artful.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.melvalia.artful.photoeditor.actvity.MainActivity;
import com.melvalia.artful.photoeditor.actvity.MustPictureActivity;
import com.melvalia.artful.photoeditor.actvity.MustPostActivity;
import com.melvalia.artful.photoeditor.actvity.MustStickActivity;
import com.melvalia.artful.photoeditor.actvity.MustcrsActivity;
import com.melvalia.artful.photoeditor.actvity.SpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;

/** J1 launch, J2 home, J3 home banner. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void splashOpensHomeAfterOneSecond() {
        SpActivity splash = Screens.open(SpActivity.class, new Intent());
        // The two idles bracket the splash delay: nothing has started by 900 ms, and the handoff
        // is due by 1000 ms. A delay outside that window fails one of the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(Screens.next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), Screens.next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachHomeButtonOpensItsScreen() throws Exception {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        // The video view's uri must resolve through the content resolver. Reading one byte shows
        // the video resource is really there.
        try (InputStream video = home.getContentResolver().openInputStream(
                Uri.parse(shadowOf((VideoView) home.findViewById(R.id.main_video)).getVideoURIString()))) {
            assertTrue(video.read() >= 0);
        }
        // These are parallel arrays of nine pairs: the button at index i must open the screen at
        // index i, so a new button needs its screen at the same position.
        int[] buttons = {R.id.main_video_lin, R.id.main_pip, R.id.main_bt_pip, R.id.main_effect, R.id.main_bt_effect,
                R.id.main_tem, R.id.main_bt_tem, R.id.main_sticker, R.id.main_bt_sticker};
        Class<?>[] screens = {MustPictureActivity.class, MustPictureActivity.class, MustPictureActivity.class,
                MustcrsActivity.class, MustcrsActivity.class, MustPostActivity.class, MustPostActivity.class,
                MustStickActivity.class, MustStickActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // performClick returns true only when a click listener is set, so an unwired button
            // fails here.
            assertTrue(home.findViewById(buttons[i]).performClick());
            assertEquals(screens[i].getName(), Screens.next(home).getComponent().getClassName());
        }
    }

    @Test
    public void bannerShowsOnlyWithASocialAppInstalled() {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        // With no social app package installed, the banner container stays empty.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.main_bann)).getChildCount());

        PackageInfo social = new PackageInfo();
        social.packageName = "com.whatsapp";
        // The home screen is opened again after the package is installed, because the first one
        // was built without it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(social);
        home = Screens.open(MainActivity.class, new Intent());
        ViewGroup banner = home.findViewById(R.id.main_bann);
        assertEquals(1, banner.getChildCount());
        assertNotNull(banner.findViewById(R.id.native_ad_title));
        assertEquals(1, ((ViewGroup) banner.findViewById(R.id.ad_choices_container)).getChildCount());
        // One row high: as tall as the ad's text column, not the rest of the screen.
        View texts = (View) banner.findViewById(R.id.native_ad_title).getParent();
        assertEquals(texts.getHeight(), banner.getHeight());
    }
}
