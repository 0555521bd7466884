/*
 * Stand-in for the Facebook SDK / Audience Network (an ad service, not rebuilt here): only the
 * members this app calls, serving no ads.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
