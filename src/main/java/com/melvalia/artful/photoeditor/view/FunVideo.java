/*
 * Video view that takes the full size its parent offers: getDefaultSize with a 0 default returns
 * the spec size for exact and at-most specs, replacing the size VideoView measured from the video.
 */
package com.melvalia.artful.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FunVideo extends VideoView {
    public FunVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FunVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
