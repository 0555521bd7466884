/*
 * Image view forced to be square: after the normal measure, both measured width and height are set
 * to the width from the parent's spec, so the height follows the width whatever the image or the
 * height spec.
 */
package com.melvalia.artful.photoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 编辑图片
 */
@SuppressLint("AppCompatCustomView")
public class EditImageView extends ImageView {
    public EditImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthSize, widthSize);
    }
}
