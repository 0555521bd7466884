/*
 * Stand-in for the Facebook SDK / Audience Network (an ad service, not rebuilt here): only the
 * members this app calls, serving no ads.
 */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
