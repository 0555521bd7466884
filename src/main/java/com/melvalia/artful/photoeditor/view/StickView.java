/*
 * Abstract base for custom views that take a sticker bitmap: subclasses provide setStickBitmap and
 * can be built either in code or from layout attributes.
 */
package com.melvalia.artful.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

abstract public class StickView extends View{
    public StickView(Context context) {
        super(context);
    }

    public StickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    abstract public void setStickBitmap(Bitmap bitmap);
}
