/*
 * Shows one sticker bitmap that the user can drag, scale, rotate and delete on top of a
 * RelativeLayout. applyTransform is the single rebuild step. It calls updateCorners to rotate the
 * scaled bitmap's corners and measure their bounding box, then builds the drawing Matrix. Last, it
 * calls updateLayout, which sizes and places the view so the box is centered on center with room
 * for the handle icons. onTouchEvent sends each gesture either to that rebuild (scale and rotate)
 * or to setCPoint (drag, which only moves the frame). Stickers listed by ViewRegistry share
 * controlsVisible, so a touch on one hides the border and handles of all the others.
 */
package com.melvalia.artful.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.tool.ViewRegistry;

import java.util.List;

/**
 * View whose bounds are the rotated bitmap's bounding box plus half a handle icon on every side;
 * the delete and confirm icons sit on two opposite corners of the rotated outline.
 */
public final class StickerView extends View {
    private RelativeLayout parentLayout;
    private final Paint borderPaint;
    /**
     * Frame fields are the view's bounds in parent coordinates; frameLeft and frameTop turn touch
     * positions into parent coordinates.
     */
    private int frameWidth;
    private int frameHeight;
    private int frameLeft;
    private int frameTop;
    private Bitmap bitmap;
    private Bitmap deleteIcon;
    private Bitmap confirmIcon;
    /**
     * Half the delete icon's size, used as the margin around the box and as the touch radius of
     * both handles.
     */
    private int handleHalfHeight;
    private int handleHalfWidth;
    /**
     * Both handle points are the same objects as topLeft and bottomRight, in view-local
     * coordinates.
     */
    private Point deleteHandlePoint;
    private Point confirmHandlePoint;
    /**
     * Shift that moves the rotated rectangle so its bounding box starts at local (0,0), before the
     * handle margin is added.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Size of the rotated bitmap's bounding box, without the handle margins.
     */
    private int width;
    private int height;
    /**
     * Absolute scale of the bitmap, set to 1.5 at creation and kept between 0.5 and 4.5 by the
     * scale gesture.
     */
    private float scale;
    /**
     * Accumulated rotation in degrees, not wrapped; only the Matrix uses it modulo 360.
     */
    private float rotation;
    /**
     * Center of the sticker in parent coordinates; drags and relayouts are all computed from it.
     */
    private Point center;
    /**
     * Corners of the rotated, scaled bitmap in view-local coordinates, margins included; onDraw
     * joins them into the border.
     */
    private Point topLeft, topRight, bottomRight, bottomLeft;
    /**
     * The bitmap is placed at the parent's current center, so a parent that has not been laid out
     * yet gives center (0,0).
     */
    public StickerView(int stickerIndex, RelativeLayout parentLayout, Context context, Bitmap bitmap) {
        super(context);
        handleHalfWidth = 0;
        handleHalfHeight = 0;
        transform = new Matrix();
        previousTouch = new PointF();
        currentTouch = new PointF();
        tempPoint = new PointF();
        touchMode = 0;
        controlsVisible = true;

        this.stickerIndex = stickerIndex;
        this.parentLayout = parentLayout;
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        this.bitmap = bitmap;
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.beau_delete);
        confirmIcon = BitmapFactory.decodeResource(getResources(), R.drawable.beau_success);
        // The icon size must be known before applyTransform, since it sets both the margins and
        // the hit radius.
        handleHalfWidth = deleteIcon.getWidth() / 2;
        handleHalfHeight = deleteIcon.getWidth() / 2;
        applyTransform(this.bitmap, new Point(this.parentLayout.getWidth() / 2, this.parentLayout.getHeight() / 2), 0.0F, 1.5F);
    }

    private static double radiansToDegrees(double radians) {
        return radians * 180.0 / Math.PI;
    }

    private static float distance(float dx, float dy, float dx1, float dy1) {
        float deltaX = dx - dx1;
        float deltaY = dy - dy1;
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    // Rotates point around center by the given degrees; point is shifted in place relative to center.
    private static Point rotatePoint(Point center, Point point, float rotation) {
        // The passed point is changed in place into an offset from center, so callers must not
        // reuse it afterwards.
        point.x = point.x - center.x;
        point.y = point.y - center.y;
        Point point2 = new Point();
        double dvalue = Math.sqrt(point.x * point.x + point.y * point.y);
        double angleRad = 0.0;
        // A point equal to center returns the center object itself, not a copy.
        if (point.x == 0 && point.y == 0)   {
            return center;
        }

        // The quadrant branches give the offset's angle in [0, 2π), measured from +x toward +y.
        // Adding a positive rotation therefore turns clockwise on screen, where y points down.
        if (point.x >= 0 && point.y >= 0)	{
            angleRad = Math.asin(point.y / dvalue);
        } else if (point.x < 0 && point.y >= 0) {
            angleRad = Math.asin(Math.abs(point.x) / dvalue) + Math.PI / 2;
        } else if (point.x < 0 && point.y < 0)	{
            angleRad = Math.asin(Math.abs(point.y) / dvalue) + Math.PI;
        } else if (point.x >= 0 && point.y < 0) {
            angleRad = Math.asin(point.x / dvalue) + 1.5 * Math.PI;
        }

        double degreeAngle = radiansToDegrees(angleRad);
        degreeAngle += rotation;
        double rotatedAngleRad = degreesToRadians(degreeAngle);

        // Example: center (50,50) and point (100,50) give radius 50 and angle 0. Rotating by 90
        // gives (0,50), which maps back to (50,100).
        double x1 = dvalue * Math.cos(rotatedAngleRad);
        double y1 = dvalue * Math.sin(rotatedAngleRad);
        int drawX = (int) Math.round(x1);
        int drawY = (int) Math.round(y1);
        point2.x = drawX + center.x;
        point2.y = drawY + center.y;
        return point2;
    }

    /**
     * Intersects the line through a1 and a2 with the line through b1 and b2. It solves for the
     * parameter num/den along the b line and truncates the resulting coordinates to int.
     */
    private static Point lineIntersection(Point a1, Point a2, Point b1, Point b2)  {
        double num;
        Point point = new Point(0, 0);
        num = (a2.y - a1.y) * (a1.x - b1.x) - (a2.x - a1.x) * (a1.y - b1.y);
        double den = (a2.y - a1.y) * (b2.x - b1.x) - (a2.x - a1.x) * (b2.y - b1.y);
        double n = b1.x;
        double r = (b2.x - b1.x);
        n += r * num / den;
        point.x = (int) n;
        n = b1.y;
        r = (b2.y - b1.y);
        n += r * num / den;
        point.y = (int) n;
        return point;
    }

    /**
     * Rotates the four corners of a bitmapWidth by bitmapHeight rectangle about its middle and
     * records the spans of their bounding box. It then shifts the corners so the box starts at the
     * handle margin. Example: 100x60 at 90 degrees gives corners x 20..80 and y -20..80, so the
     * span is 60x100 and the offset is (-20,20).
     */
    private void updateCorners(int bitmapWidth, int bitmapHeight, float rotation) {
        Point point1 = new Point(0, 0);
        Point point2 = new Point(bitmapWidth, 0);
        Point point3 = new Point(bitmapWidth, bitmapHeight);
        Point point4 = new Point(0, bitmapHeight);
        Point bitmapCenter = new Point((0 + bitmapWidth) / 2, (0 + bitmapHeight) / 2);
        topLeft = rotatePoint(bitmapCenter, point1, rotation);
        topRight = rotatePoint(bitmapCenter, point2, rotation);
        bottomRight = rotatePoint(bitmapCenter, point3, rotation);
        bottomLeft = rotatePoint(bitmapCenter, point4, rotation);
        // The minimum and maximum of the four rounded corners give the box spans along each axis.
        int minX = topLeft.x;
        int maxX = topLeft.x;
        if (topRight.x > maxX) {
            maxX = topRight.x;
        }
        if (bottomRight.x > maxX) {
            maxX = bottomRight.x;
        }
        if (bottomLeft.x > maxX) {
            maxX = bottomLeft.x;
        }
        if (topRight.x < minX) {
            minX = topRight.x;
        }
        if (bottomRight.x < minX) {
            minX = bottomRight.x;
        }
        if (bottomLeft.x < minX) {
            minX = bottomLeft.x;
        }
        int spanX = maxX - minX;


        int maxY;
        int minY;
        maxY = topLeft.y;
        minY = topLeft.y;
        if (topRight.y > maxY) {
            maxY = topRight.y;
        }
        if (bottomRight.y > maxY) {
            maxY = bottomRight.y;
        }
        if (bottomLeft.y > maxY) {
            maxY = bottomLeft.y;
        }
        if (topRight.y < minY) {
            minY = topRight.y;
        }
        if (bottomRight.y < minY) {
            minY = bottomRight.y;
        }
        if (bottomLeft.y < minY) {
            minY = bottomLeft.y;
        }
        int spanY = maxY - minY;

        // The diagonals cross at the rotated rectangle's middle, which is how the offset centers
        // the shape in the box.
        Point intersection = lineIntersection(bottomLeft, topRight, topLeft, bottomRight);
        offsetX = spanX / 2 - intersection.x;
        offsetY = spanY / 2 - intersection.y;
        topLeft.x = topLeft.x + offsetX + handleHalfWidth;
        topRight.x = topRight.x + offsetX + handleHalfWidth;
        bottomRight.x = bottomRight.x + offsetX + handleHalfWidth;
        bottomLeft.x = bottomLeft.x + offsetX + handleHalfWidth;
        topLeft.y = topLeft.y + offsetY + handleHalfHeight;
        topRight.y = topRight.y + offsetY + handleHalfHeight;
        bottomRight.y = bottomRight.y + offsetY + handleHalfHeight;
        bottomLeft.y = bottomLeft.y + offsetY + handleHalfHeight;
        width = spanX;
        height = spanY;
        // The handles alias the corner points, so any later change to the corners also moves the
        // handles.
        deleteHandlePoint = topLeft;
        confirmHandlePoint = bottomRight;
    }

    private static double degreesToRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    private void updateLayout(int boxWidth, int boxHeight, int left, int top) {
        // Example: box width 60 with a half-handle of 20 gives a frame 100 wide, with its left
        // edge at center.x - 30 - 20.
        frameWidth = boxWidth + 2 * handleHalfWidth;
        frameHeight = boxHeight + 2 * handleHalfHeight;
        frameLeft = left - handleHalfWidth;
        frameTop = top - handleHalfHeight;
        // Sets the bounds directly rather than through layout params, so the frame follows center
        // without a layout request.
        layout(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight);
    }
    /**
     * Stores the new state and recomputes the corners from the scaled size. It then builds the
     * Matrix in the same order: scale, rotate about the scaled middle, translate by offset plus
     * margin. The drawn bitmap then lines up with the corners and handles.
     */
    private void applyTransform(Bitmap bitmapObj, Point centerPoint, float degrees, float scale) {
        this.bitmap = bitmapObj;
        center = centerPoint;
        rotation = degrees;
        this.scale = scale;
        updateCorners((int) (bitmap.getWidth() * this.scale), (int) (bitmap.getHeight() * this.scale), rotation);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postRotate(rotation % 360.0F, bitmap.getWidth() * scale / 2.0F, bitmap.getHeight() * scale / 2.0F);
        // This translation matches the shift updateCorners applied to the corner points.
        matrix.postTranslate(offsetX + handleHalfWidth, offsetY + handleHalfHeight);
        transform = matrix;
        // The box's top-left is center minus half its size; updateLayout then subtracts the
        // margin.
        updateLayout(width, height, center.x - (width / 2), center.y - (height / 2));
    }
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        borderPaint.setARGB(200, 138, 43, 226);
        borderPaint.setStrokeWidth(1.0F);
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setDither(true);
        borderPaint.setColor(Color.WHITE);

        // Anti-aliasing and bitmap filtering are turned on for everything drawn to this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Border and handles are drawn only for the sticker whose controls are visible; the bitmap
        // is always drawn.
        if (controlsVisible) {
            canvas.drawLine(topLeft.x, topLeft.y, topRight.x, topRight.y, borderPaint);
            canvas.drawLine(topRight.x, topRight.y, bottomRight.x, bottomRight.y, borderPaint);
            canvas.drawLine(bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y, borderPaint);
            canvas.drawLine(bottomLeft.x, bottomLeft.y, topLeft.x, topLeft.y, borderPaint);
        }

        canvas.drawBitmap(bitmap, transform, borderPaint);
        if (controlsVisible) {
            // Icons are drawn with their middles on the corner points, which is why the frame
            // needs the half-icon margin.
            canvas.drawBitmap(deleteIcon, deleteHandlePoint.x - handleHalfWidth, deleteHandlePoint.y - handleHalfHeight, borderPaint);
            canvas.drawBitmap(confirmIcon, confirmHandlePoint.x - handleHalfWidth, confirmHandlePoint.y - handleHalfHeight, borderPaint);
        }
        // Reapplies the frame computed from center on every draw, so the view's bounds stay tied
        // to center whatever position it was last given.
        updateLayout(width, height, center.x - width / 2, center.y - height / 2);
    }


    /**
     * Maps the bitmap into view-local coordinates; a drag therefore moves the view without
     * changing this matrix.
     */
    private Matrix transform;
    /**
     * Last touch in parent coordinates. Each move event updates it, so rotation is added in small
     * steps.
     */
    private PointF previousTouch;
    private PointF currentTouch;
    private PointF tempPoint;
    /**
     * 0 means idle, 1 means dragging, and 4 means scaling and rotating from the confirm handle.
     */
    private int touchMode;
    /**
     * Set from outside by each touched sticker, which shows its own controls and hides everyone
     * else's.
     */
    public boolean controlsVisible;

    /**
     * Identifies this sticker in the ViewRegistry list; views with equal indices are treated as
     * the same sticker.
     */
    private int stickerIndex;

    /**
     * Returns true for every event, so the view receives the rest of each gesture it starts.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        /**
         *   Control Points    1    2
         *                     +----+
         *                     |    |
         *                     +----+
         *                     4    3
         **/
        int touchIndex, sdx, sdy, ctdx, ctdy;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // The touch is stored in parent coordinates because the view itself moves during
                // the gesture.
                previousTouch.set(event.getX() + frameLeft, event.getY() + frameTop);
                int x = (int) event.getX();
                int y = (int) event.getY();
                ctdx = x - confirmHandlePoint.x;
                ctdy = y - confirmHandlePoint.y;
                sdx = x - deleteHandlePoint.x;
                sdy = y - deleteHandlePoint.y;
                // Hit tests use view-local coordinates and a strict radius of handleHalfWidth. The
                // delete handle wins when a touch is inside both circles.
                touchIndex = sdx * sdx + sdy * sdy < handleHalfWidth * handleHalfWidth ? 1 : (ctdx * ctdx + ctdy * ctdy < handleHalfWidth * handleHalfWidth ? 2 : 0);
                if (touchIndex == 2) {
                    if (controlsVisible)    {
                        touchMode = 4;	// scale & rotate
                    }
                } else if (touchIndex == 1) {
                    if (controlsVisible) {
                        // Removal happens only when the controls are already showing, so the first
                        // tap on a hidden sticker cannot delete it.
                        parentLayout.removeView(this);
                    }
                } else {
                    // A touch away from both handles starts a drag and raises this sticker above
                    // its siblings.
                    touchMode = 1;
                    this.bringToFront();
                }

                // Runs after every down event: only the stickers whose index matches this one keep
                // their controls, and each list entry is redrawn.
                List<StickerView> stickerViews = ViewRegistry.getListeners();
                for (int i = 0; i < stickerViews.size(); i++)   {
                    if (stickerViews.get(i).stickerIndex != stickerIndex)   {
                        stickerViews.get(i).controlsVisible = false;
                    } else {
                        stickerViews.get(i).controlsVisible = true;
                    }
                    stickerViews.get(i).invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (controlsVisible)    {
                    if (touchMode == 4) {
                        // scale and rotation
                        float sX;
                        float sY;
                        // Scale and angle are both measured from center, in parent coordinates.
                        currentTouch.set(event.getX() + frameLeft, event.getY() + frameTop);
                        int bmW = bitmap.getWidth();
                        int bmH = bitmap.getHeight();
                        // Half the unscaled bitmap's diagonal, which is the corner's distance from
                        // the middle at scale 1. Example: 300x400 gives 250, and a finger 500 px
                        // from center gives scale 2.0. This keeps the dragged corner under the
                        // finger.
                        float bmD = (float) Math.sqrt((bmW * bmW + bmH * bmH) / 4.0F);
                        sX = currentTouch.x - center.x;
                        sY = currentTouch.y - center.y;
                        float newS  = (float) Math.sqrt(sX * sX + sY * sY);

                        // scale
                        float bmDS = newS / bmD;


                        // angle
                        double disA = distance(previousTouch.x, previousTouch.y, center.x, center.y);	// start to center
                        double disB = distance(currentTouch.x, currentTouch.y, previousTouch.x, previousTouch.y);
                        double disC = distance(currentTouch.x, currentTouch.y, center.x, center.y);
                        // The law of cosines gives the angle at center between the previous and
                        // current touch directions.
                        double cosVal = (disA * disA + disC * disC - disB * disB) / (2.0 * disA * disC);
                        // Rounding can push the cosine just above 1, where acos would return NaN.
                        if (cosVal > 1.0)
                            cosVal = 1.0;
                        float newAngle = (float) (Math.acos(cosVal) / Math.PI * 180.0);
                        // the sign of the angle follows the turn from the start vector to the end vector
                        sX = previousTouch.x - center.x;
                        float eX = currentTouch.x - center.x;
                        float sY2 = previousTouch.y - center.y;
                        float eY = currentTouch.y - center.y;
                        boolean isClockwize = false;
                        // Example: a start offset of (1,0) and an end offset of (1,1) fall to the
                        // slope test, where 0 < 1. Neither sub-case matches, so the flag stays
                        // false and rotation grows, which is clockwise on a y-down screen.
                        if (sX == 0) {
                            if (eX > 0 && sY2 >= 0 && eY >= 0) {
                                isClockwize = true;
                            } else if (eX < 0 && sY2 < 0 && eY < 0) {
                                isClockwize = true;
                            }
                        } else if (eX == 0) {
                            if (sX < 0 && sY2 >= 0 && eY >= 0)   {
                                isClockwize = true;
                            } else if (sX > 0 && sY2 < 0 && eY < 0) {
                                isClockwize = true;
                            }
                        } else if (sX != 0 && eX != 0 && !(sY2 / sX >= eY / eX)) {
                            if (sX < 0 && eX > 0 && sY2 >= 0 && eY >= 0) {
                                isClockwize = true;
                            } else if (eX < 0 && sX > 0 && sY2 < 0 && eY < 0)  {
                                isClockwize = true;
                            }
                        } else {
                            isClockwize = true;
                            if (eX < 0 && sX > 0 && sY2 >= 0 && eY >= 0) {
                                isClockwize = false;
                            } else if (eX > 0 && sX < 0 && sY2 < 0 && eY < 0)   {
                                isClockwize = false;
                            }
                        }
                        if (isClockwize) {
                            newAngle = -newAngle;
                        }
                        // Moving the reference point makes the next event measure only its own
                        // increment of angle.
                        this.previousTouch.x = currentTouch.x;
                        this.previousTouch.y = currentTouch.y;
                        float newRotation = rotation + newAngle;
                        float newScale;
                        // Scale is absolute, not incremental, and is clamped to 0.5..4.5 before
                        // rebuilding.
                        if (bmDS <= 0.5) {
                            newScale = 0.5f;
                        } else if (bmDS >= 4.5) {
                            newScale = 4.5f;
                        } else {
                            newScale = bmDS;
                        }
                        applyTransform(bitmap, center, newRotation, newScale);
                    }
                    if (touchMode == 1) {
                        // translate
                        currentTouch.set(event.getX() + frameLeft, event.getY() + frameTop);
                        float translateX = currentTouch.x - previousTouch.x;
                        float translateY = currentTouch.y - previousTouch.y;
                        // The compound assignment narrows each float delta into the int center.
                        center.x += translateX;
                        center.y += translateY;
                        // setCPoint gets the same center object and only moves the frame; the
                        // matrix stays unchanged because it is view-local.
                        setCPoint(center);
                        previousTouch.x = currentTouch.x;
                        previousTouch.y = currentTouch.y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends the gesture's mode.
                touchMode = 0;
                break;
        }
        return true;
    }
    /**
     * Keeps the given Point object as center and re-places the frame around it without rebuilding
     * corners or the matrix.
     */
    public final void setCPoint(Point point) {
        center = point;
        updateLayout(width, height, center.x - (width / 2), center.y - (height / 2));
    }
}
