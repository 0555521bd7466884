/*
 * Handles touches for its sticker children itself instead of passing them on. On each down event
 * it hit-tests the touch against each child's polygon outline, in child order, and records the
 * first hit as the target; later events of that gesture go only to that target. Events change the
 * target's matrix directly: one finger drags, two fingers pinch-scale, and a short tap on a child
 * with no bitmap opens the photo selector. After each handled event, the child's bounds and its
 * wider and taller flags are refreshed, and they decide how the next drag is clamped.
 */
package com.melvalia.artful.photoeditor.view;

import media.PhotoPicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.melvalia.artful.photoeditor.actvity.SpellPostActivity;
import com.melvalia.artful.photoeditor.tool.PointPath;
import com.melvalia.artful.photoeditor.tool.PolygonPoints;
import com.melvalia.artful.photoeditor.tool.StickImageView;
import com.melvalia.artful.photoeditor.tool.TapTracker;

/**
 * 向下透传触摸事件
 */
public class TorRelativeView extends RelativeLayout {
    /**
     * The child that took the last down event; the rest of that gesture goes to it alone.
     */
    private StickImageView target;

    public TorRelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TorRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every child must be a StickImageView, or the cast throws. The first child whose polygon path
     * contains the down touch has its matrix changed directly here, without normal dispatch, until
     * the gesture ends.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A new gesture forgets the previous target, so a down that hits no child leaves none and
        // the rest of that gesture is ignored.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            target = null;
        }
        for(int i = 0; i<getChildCount(); i++){
            final StickImageView child = (StickImageView) getChildAt(i);
            final Path path = child.getPath();
            // Children whose path is not a PointPath are skipped.
            if(path instanceof PointPath){
                PointPath pointPath = (PointPath) path;
                PolygonPoints polygon = new PolygonPoints(pointPath.points);
                // Touch position in the child's coordinates, truncated to whole pixels before the
                // subtraction.
                float x = (int) ev.getX()-child.getLeft();
                float y = (int) ev.getY()-child.getTop();
                // point-in-polygon test (ray casting)
                int j = polygon.count - 1;
                boolean result = false;
                // j trails o, starting at the last vertex, so every edge is tested, including the
                // closing one. An edge toggles the result when it straddles y and crosses that
                // line left of x, and an odd count means inside. Example: square
                // (0,0),(10,0),(10,10),(0,10) and point (5,5): only the edges at x=10 and x=0
                // straddle y=5, and only x=0 lies left of 5, so one toggle gives inside. The
                // straddle test keeps the division from dividing by zero.
                for (int o = 0; o < polygon.count; o++) {
                    if ( (polygon.ys[o] < y && polygon.ys[j] >= y
                            || polygon.ys[j] < y && polygon.ys[o] >= y) &&
                            ( polygon.xs[o] + (y - polygon.ys[o]) /
                                    (polygon.ys[j]-polygon.ys[o]) *
                                    (polygon.xs[j]-polygon.xs[o]) < x) ) {
                        result = !result;
                    }
                    j = o;
                }
                // Down events are chosen by the hit test, and all other events by identity with
                // the stored target.
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN ? result : child == target) {
                    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            target = child;
                            // On down: position for the tap test, bounds, single-finger mode 1,
                            // the drag anchor, and the matrix the next move starts from.
                            child.downX = (int) ev.getX();
                            child.downY = (int) ev.getY();
                            child.computeBounds();
                            child.state = 1;
                            child.lastTouch.set(ev.getX(), ev.getY());
                            child.savedMatrix = child.matrix;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moves are applied only when the child's context is a
                            // SpellPostActivity.
                            if (child.context instanceof SpellPostActivity) {
                                // Mode 2 is a pinch started by a second finger.
                                if (child.state == 2) {
                                    float newDistance = StickImageView.spacing(ev);
                                    // Spacings of 10 px or less are ignored and fall through to
                                    // the drag code.
                                    if (newDistance > 10f) {
                                        // Ratio to the spacing at the last applied step, so each
                                        // step scales incrementally: 100 px growing to 120 px
                                        // gives 1.2, and the stored spacing becomes 120.
                                        float scale = newDistance / child.pinchSpacing;
                                        child.matrix.set(child.savedMatrix);
                                        // A shrink is applied only while the bounds are at least
                                        // the image size in both directions.
                                        if (scale < 1
                                                ? (int) child.width >= child.imageWidth && (int) child.height >= child.imageHeight
                                                : (int) child.width <= (int) child.width && (int) child.height <= (int) child.height) {
                                            child.matrix.postScale(scale, scale, child.midPoint.x, child.midPoint.y);
                                            child.pinchSpacing = newDistance;
                                            break;
                                        }
                                        // A refused scale consumes the event without refreshing
                                        // bounds or redrawing.
                                        return true;
                                    }
                                }
                                // Drag step since the last event; the proposed edges are then
                                // clamped against the image size.
                                float diffX = ev.getX() - child.lastTouch.x;
                                float diffY = ev.getY() - child.lastTouch.y;
                                float newLeft = child.left + diffX;
                                float newRight = child.right + diffX;
                                float newTop = child.top + diffY;
                                float newBottom = child.bottom + diffY;
                                // When the bounds are wider than the image they must keep covering
                                // it: left stays at or below 0, and right at or above imageWidth.
                                if (child.widerThanImage) {
                                    if (newLeft > 0) {
                                        diffX = 0 - child.left;
                                    }
                                    if (newRight < child.imageWidth) {
                                        diffX = child.imageWidth - child.right;
                                    }
                                } else {
                                    // Otherwise the bounds must stay inside 0..imageWidth.
                                    // Example: left 10, right 90, imageWidth 100 and a step of 20
                                    // give newRight 110, so the step becomes 100 - 90 = 10.
                                    if (newLeft < 0) {
                                        diffX = 0 - child.left;
                                    }
                                    if (newRight > child.imageWidth) {
                                        diffX = child.imageWidth - child.right;
                                    }
                                }
                                // Same two modes vertically, chosen by tallerThanImage.
                                if (child.tallerThanImage) {
                                    if (newTop > 0) {
                                        diffY = 0 - child.top;
                                    }
                                    if (newBottom < child.imageHeight) {
                                        diffY = child.imageHeight - child.bottom;
                                    }
                                } else {
                                    if (newTop < 0) {
                                        diffY = 0 - child.top;
                                    }
                                    if (newBottom > child.imageHeight) {
                                        diffY = child.imageHeight - child.bottom;
                                    }
                                }

                                // Caps one step at the image size, keeping its direction.
                                if (Math.abs(diffX) > child.imageWidth) {
                                    diffX = Math.signum(diffX) * child.imageWidth;
                                }
                                if (Math.abs(diffY) > child.imageHeight) {
                                    diffY = Math.signum(diffY) * child.imageHeight;
                                }
                                child.matrix.set(child.savedMatrix);
                                child.matrix.postTranslate(diffX, diffY);
                                // Moving the anchor makes the next step relative to this event.
                                child.lastTouch.set(ev.getX(), ev.getY());
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Movement under 5 px in both directions counts as a tap. A tap opens
                            // the photo selector only when the child has no bitmap yet.
                            child.upX = (int) ev.getX();
                            if (Math.abs(child.downX - child.upX) < 5
                                    && Math.abs(child.downY - (int) ev.getY()) < 5) {
                                TapTracker.reset();
                                // StickImageView.enabled is shared static state, set here on each
                                // tap.
                                if (child.bitmap == null) {
                                    StickImageView.enabled = true;
                                } else {
                                    StickImageView.enabled = false;
                                }
                                if (StickImageView.enabled) {
                                    PhotoPicker.openPhotoSelector(child.imageId, (Activity) child.context);
                                }
                                // A tap returns before the bounds refresh and redraw below.
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            // Lifting any finger clears the pinch mode.
                            child.state = 0;
                            // The finger that stays down goes on dragging from where it is now.
                            int staying = ev.getActionIndex() == 0 ? 1 : 0;
                            child.lastTouch.set(ev.getX(staying), ev.getY(staying));
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // A second finger switches to pinch mode 2.
                            child.state = 2;
                            // Records the starting spacing and midpoint, in the child's coordinates.
                            // The midpoint stays (0,0) if only one pointer is reported.
                            child.pinchSpacing = StickImageView.spacing(ev);
                            float midX = 0;
                            float midY = 0;
                            if (ev.getPointerCount() > 1) {
                                midX = (ev.getX(1) + ev.getX(0)) / 2 - child.getLeft();
                                midY = (ev.getY(1) + ev.getY(0)) / 2 - child.getTop();
                            }
                            child.midPoint = new PointF(midX, midY);
                            // The pinch starts from the matrix as it is now.
                            child.savedMatrix = child.matrix;
                            break;
                    }
                    // Bounds are recomputed after every handled event. The widerThanImage and
                    // tallerThanImage flags choose the clamping mode for the next move.
                    child.computeBounds();
                    // The flag is true only when strictly larger; an equal size uses the
                    // stay-inside clamping.
                    if (child.width > child.imageWidth) {
                        child.widerThanImage = true;
                    } else {
                        child.widerThanImage = false;
                    }
                    if (child.height > child.imageHeight) {
                        child.tallerThanImage = true;
                    } else {
                        child.tallerThanImage = false;
                    }
                    child.invalidate();
                    // Handled events stop here, so at most one child acts on each event.
                    return true;
                }
            }
        }
        // Events meant for no child are consumed too, so touches never reach the children through
        // normal dispatch.
        return true;
    }
}
