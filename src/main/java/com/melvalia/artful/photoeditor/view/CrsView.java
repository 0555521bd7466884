/*
 * Displays one bitmap that the user can pinch to zoom and drag to pan. Setting a bitmap, or the
 * first draw after layout, computes a fit scale that shows the whole bitmap centered. The two
 * gesture listeners then change the scale and offset fields in place, and each change triggers a
 * redraw. onDraw scales around the bitmap's current center, so the offset alone decides position
 * and the scale alone decides size.
 */
package com.melvalia.artful.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public class CrsView extends View {
    private float scale = 1.f;
    private Paint paint = new Paint();

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    /**
     * Top-left of the unscaled bitmap in view pixels; the drawn image is scaled around the point
     * half a bitmap in from here.
     */
    private float offsetX;
    private float offsetY;

    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;

    private int viewWidth;
    private int viewHeight;

    private float fitScaleX;
    private float fitScaleY;

    /**
     * Set once a fit has run with a nonzero view size; until then onDraw retries the fit on every
     * draw.
     */
    private boolean fitted;

    public CrsView(Context context, AttributeSet attrs , int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        try {
            // Reflection lowers the detector's private minimum span to 1 so pinches with the
            // fingers close together still report scaling; any failure only prints a stack trace
            // and keeps the default.
            Field mMinSpanField = scaleDetector.getClass().getDeclaredField("mMinSpan");
            mMinSpanField.setAccessible(true);
            mMinSpanField.set(scaleDetector, 1);
        } catch(Exception e){
            e.printStackTrace();
        }
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public CrsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void fitToView() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (viewWidth > 0 && viewHeight > 0){
            fitted = true;
            // The smaller of the two ratios fits the whole bitmap. Example: view 1000x500 and
            // bitmap 2000x2000 give 0.5 and 0.25, so scale 0.25; the offsets become 500-1000=-500
            // and 250-1000=-750, which puts the pivot at (500,250), the view center.
            fitScaleX = viewWidth * 1.f / bitmapWidth ;
            fitScaleY = viewHeight  * 1.f / bitmapHeight;
            scale = Math.min(fitScaleX, fitScaleY);
            // The halves use integer division, so odd sizes drop half a pixel.
            offsetX = viewWidth / 2 - bitmapWidth / 2;
            offsetY = viewHeight / 2 - bitmapHeight / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null){
            return;
        }
        if (!fitted){
            fitToView();
        }
        canvas.save();
        // The pivot is the bitmap's center at its current offset, so zooming keeps that center
        // fixed on screen.
        canvas.scale(scale, scale, offsetX + bitmapWidth / 2, offsetY + bitmapHeight / 2);
        canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setImageResource(int resId){
        // The fit runs at once; if the view has no size yet, it is redone on the first draw.
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        fitToView();
        invalidate();
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
        // A null bitmap keeps the old sizes, and onDraw then draws nothing.
        if(this.bitmap != null) {
            bitmapWidth = this.bitmap.getWidth();
            bitmapHeight = this.bitmap.getHeight();
        }
        fitToView();
        invalidate();
    }

    final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            // Each factor is relative to the previous scale event, so multiplying accumulates
            // zoom: a scale of 0.5 times 1.2 gives 0.6.
            scale *= detector.getScaleFactor();
            invalidate();
            return true;
        }

    }

    final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the old position minus the new, so subtracting moves the
            // image with the finger.
            offsetX -= distanceX;
            offsetY -= distanceY;
            invalidate();
            return true;
        }


    }
}
