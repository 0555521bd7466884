/*
 * Application subclass that, when the process starts, stores itself in the static appContext,
 * initializes the Audience Network and Facebook SDKs, and replaces the default 1080x1920
 * screen-size statics with the default display's pixel metrics. The list activities set pickSource
 * to 1 just before they launch an editor.
 */
package com.melvalia.artful.photoeditor;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;

public class FunArtApp extends Application {

    /**
     * Written as 1 by the list activities right before they start an editor with a picked image.
     */
    public int pickSource;

    public static Context appContext;
    /**
     * These fallback sizes are what any reader sees before onCreate runs; onCreate then overwrites
     * both with the real display size in pixels.
     */
    public static int screenWidth = 1080;
    public static int screenHeight = 1920;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        AudienceNetworkAds.initialize(this);

        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
