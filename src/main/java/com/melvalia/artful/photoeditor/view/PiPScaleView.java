/*
 * Shows a picture-in-picture: a source bitmap, pinch-zoomed and dragged by the user, seen only
 * through the opaque parts of a frame bitmap. Each draw clears an offscreen buffer the size of the
 * view, paints the transformed source into it, then paints the frame with DST_IN so the source
 * survives only where the frame has alpha, and copies the result to the screen. Nothing is drawn
 * until setSourceBitmap runs. That call also loads the frame, which a later first layout stretches
 * to the view size.
 */
package com.melvalia.artful.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;

import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.actvity.SpellPipActivity;

import java.lang.reflect.Field;
import java.math.BigDecimal;

public class PiPScaleView extends View {
    private float scale = 1.f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    private float offsetX;
    private float offsetY;

    private Bitmap sourceBitmap;
    private Bitmap frameBitmap;

    private Paint paint;

    private int viewWidth;
    private int viewHeight;

    private int sourceWidth;
    private int sourceHeight;

    /**
     * Offscreen bitmap and its canvas, sized to the view; the mask is applied here so DST_IN acts
     * only on the source drawn this frame.
     */
    private Bitmap buffer;
    private Canvas canvas;

    private float fitScaleX;
    private float fitScaleY;

    /**
     * True once buffers exist for a nonzero view size; while it is false, onDraw lays out and
     * rescales the frame.
     */
    private boolean ready;

    private Context context;

    private Matrix matrix;

    public PiPScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PiPScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        try {
            // Lowers the detector's private minimum span to 1 by reflection; a failure is ignored
            // without any output.
            Field mMinSpanField = scaleDetector.getClass().getDeclaredField("mMinSpan");
            mMinSpanField.setAccessible(true);
            mMinSpanField.set(scaleDetector, 1);
        } catch (Exception e) {
        }
        gestureDetector = new GestureDetector(context, new GestureListener());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the pixels already in the buffer only where the frame drawn over them is
        // opaque, scaled by its alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        matrix = new Matrix();

    }

    private void layoutBuffers() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (viewWidth > 0 && viewHeight > 0) {
            ready = true;
            // A new buffer is created on every call and replaces the previous one.
            buffer = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(buffer);
            fitScaleX = viewWidth * 1.f / sourceWidth;
            fitScaleY = viewHeight * 1.f / sourceHeight;
            // Half of the scale at which the source would cover the view. Example: view 600x900
            // and source 1200x1200 give 0.5 and 0.75, so scale 0.375.
            scale = Math.max(fitScaleX, fitScaleY) / 2;
            // Together with the minus one third in onDraw, the source starts with its top-left a
            // sixth of the view in: 300 - 200 = 100 for a 600-wide view.
            offsetX = viewWidth / 2;
            offsetY = viewHeight / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null) {
            return;
        }

        if (!ready) {
            layoutBuffers();
            // Here the frame already loaded is stretched to the view size before the frame-size
            // scaling, not decoded again.
            loadFrame(false, 0);
        }

        canvas.save();

        // this.canvas is the buffer's canvas; the parameter is the screen's.
        this.canvas.save();
        // Clearing first stops the previous composite from showing through.
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Scaling about the origin and then translating makes the offset the point where the
        // source's top-left lands.
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX - viewWidth / 3, offsetY - viewHeight / 3);
        this.canvas.drawBitmap(sourceBitmap, matrix, null);
        // The frame is drawn at its own size from the buffer's top-left.
        this.canvas.drawBitmap(frameBitmap, 0, 0, paint);
        // The finished buffer is drawn with a plain paint, without the mask.
        canvas.drawBitmap(buffer, 0, 0, new Paint());

        canvas.restore();

        this.canvas.restore();
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }


    /**
     * resId picks the frame, and 0 selects the default one; the view size is captured now, and if
     * it is still 0 the layout is redone on the first draw.
     */
    public final void setSourceBitmap(Bitmap bitmap, int resId) {
        sourceBitmap = bitmap;
        if (sourceBitmap != null) {
            sourceWidth = this.sourceBitmap.getWidth();
            sourceHeight = this.sourceBitmap.getHeight();
        }
        layoutBuffers();
        loadFrame(true, resId);
        invalidate();
    }

    private void loadFrame(boolean load, int resId) {
        Bitmap tempBitmap;
        if (load) {
            if (resId == 0) {
                resId = R.drawable.fr9;
            }
            tempBitmap = BitmapFactory.decodeResource(getResources(), resId);
        } else {
            // Stretches the current frame to exactly the view size, ignoring its aspect ratio.
            tempBitmap = Bitmap.createScaledBitmap(frameBitmap, viewWidth, viewHeight, false);
        }

        // Either way, the result is then scaled by the frame-size ratios in scaleBitmap.
        frameBitmap = scaleBitmap(tempBitmap);

    }

    /**
     * The x factor is frameWidth over the bitmap width and the y factor is frameHeight over its
     * height, each rounded half-up to two decimals. For example, 1000/300 gives 3.33.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap) {
        Matrix mx = new Matrix();
        mx.postScale(new BigDecimal((float) SpellPipActivity.frameWidth / bitmap.getWidth()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue(), new BigDecimal((float) SpellPipActivity.frameHeight / bitmap.getHeight()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mx, true);
    }

    final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            // Each factor is relative to the previous event, so multiplying accumulates the zoom.
            scale *= detector.getScaleFactor();
            invalidate();
            return true;
        }

    }

    final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Subtracting the scroll distance moves the source with the finger.
            offsetX -= distanceX;
            offsetY -= distanceY;
            invalidate();
            return true;
        }
    }
}
