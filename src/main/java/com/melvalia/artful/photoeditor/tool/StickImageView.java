/*
 * Draws one bitmap inside a clipping path, filling the path gray first so any area the bitmap
 * leaves uncovered stays gray. The bitmap is scaled to imageWidth by imageHeight whether it comes
 * from PosterRegistry or from setStickBitmap, and matrix places it on screen. computeBounds turns
 * that matrix into left, top, right and bottom. init must run before drawing, since it creates
 * paint and matrix.
 */
package com.melvalia.artful.photoeditor.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvalia.artful.photoeditor.view.StickView;

import media.BitmapLoader;
import media.PhotoPicker;

@SuppressLint("FloatMath")
public class StickImageView extends StickView {

	public static boolean enabled = false;

	public int imageId;
	public Bitmap bitmap;
	public int imageWidth;
	public int imageHeight;

	public int state = 0;

	public float width;
	public float height;

	public float pinchSpacing;

	public float left;
	public float right;
	public float top;
	public float bottom;
	/**
	 * Maps bitmap coordinates to view coordinates; onDraw and computeBounds both read it.
	 */
	public Matrix matrix;

	public int downX;
	public int upX;
	public int downY;

	private PhotoPicker photoPicker;
	private Paint paint;

	private int lastX;
	private int lastY;
	public Matrix savedMatrix = new Matrix();
	public PointF midPoint;

	public PointF lastTouch = new PointF();
	public boolean widerThanImage = false;
	public boolean tallerThanImage = false;

	private Path path;
	public Context context;

	public StickImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public StickImageView(Context context, Path clip, int width, int height) {
		super(context);

		this.context = context;

		this.path = clip;

		this.imageWidth = width;

		this.imageHeight = height;

		// With id 0, the registry lookup below only succeeds for a poster registered under id 0;
		// otherwise the view starts with no bitmap.
		this.imageId = 0;
		lastX = 0;
		lastY = 0;

		// Load the image registered under imageId, if any
		Uri uri = PosterRegistry.getInstance().findUriByImageId(imageId);
		if (uri != null) {
			this.bitmap = PosterLayer.scaleBitmap(BitmapLoader.decodeRotated(PosterLayer
					.getPath(this.context, uri)), this.imageWidth, this.imageHeight);
		}

		init();
	}

	public final void computeBounds() {
		if (matrix == null)
			return;

		float[] m = new float[9];
		matrix.getValues(m);

		left = m[Matrix.MTRANS_X];
		top = m[Matrix.MTRANS_Y];

		if (bitmap != null) {
			// Uses the X scale for both sides, so it assumes uniform scaling without rotation.
			// Example: a 200x100 bitmap at scale 1.5 with translation (10,20) gives left 10, top
			// 20, right 310, bottom 170. With no bitmap, the previous width and height are kept.
			width = bitmap.getWidth() * m[Matrix.MSCALE_X];
			height = bitmap.getHeight() * m[Matrix.MSCALE_X];
		}

		right = left + width;
		bottom = top + height;
	}

	@Override
	public final void setStickBitmap(Bitmap bitmap) {
		this.bitmap = bitmap == null ? null : PosterLayer.scaleBitmap(bitmap,
				this.imageWidth, this.imageHeight);

		// postInvalidate lets this be called off the UI thread; passing null clears the image.
		postInvalidate();
	}

	public Path getPath() {
		return this.path;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Save and restore keep the clip from affecting anything drawn after this view's onDraw.
		canvas.save();
		canvas.clipPath(this.path);
		canvas.drawColor(Color.GRAY);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, paint);
		} else {
			canvas.drawColor(Color.GRAY);
		}

		canvas.restore();
	}

	/**
	 * 计算两点之间的距离
	 */
	public static float spacing(MotionEvent event) {
		float x = 0;
		float y = 0;
		// With a single pointer the result is 0. Example: pointers at (0,0) and (3,4) give 5.
		if (event.getPointerCount() > 1) {
			x = event.getX(1) - event.getX(0);
			y = event.getY(1) - event.getY(0);
		}
		return (float) Math.sqrt(x * x + y * y);
	}

	private void init() {
		// Draws through a software layer, so the clipPath in onDraw is handled by the software
		// renderer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		matrix = new Matrix();
		photoPicker = PhotoPicker.getInstance();
	}
}
