/*
 * Stand-in for the Facebook SDK / Audience Network (an ad service, not rebuilt here): only the
 * members this app calls, serving no ads.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void setApplicationId(String id) {
    }

    public static void sdkInitialize(Context context) {
    }
}
