/*
 * A smoke run that starts from the app's launcher intent. It writes PNG snapshots of the splash
 * and home screens under target/ and prints whether the splash finished; it asserts nothing.
 * Native graphics mode makes the saved pixels come from real drawing.
 */
package com.melvalia.artful.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: opens the manifest's launcher activity as a user does, lets the splash's second
 * pass, and saves a picture of each screen reached under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Screens.follow(intent);
        save(splash, "target/screen-splash.png");
        // One second of looper time passes the splash delay, so by now the splash has started the
        // home intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity home = Screens.follow(Screens.next(splash));
        save(home, "target/screen-home.png");
        System.out.println("splash finished: " + splash.isFinishing() + ", home: " + home.getClass().getSimpleName());
    }

    static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view has a size only after Screens.open's setup, and createBitmap throws on a
        // zero width or height. The target/ directory must already exist, or FileOutputStream
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
