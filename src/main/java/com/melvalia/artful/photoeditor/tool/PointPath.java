/*
 * Records the corner points of a Path alongside its drawing calls; points stays null until the
 * first addPoint, and callers keep both in step.
 */
package com.melvalia.artful.photoeditor.tool;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public final class PointPath extends Path {
    public List<Point> points;

    public final void addPoint(Point point) {
        if (this.points == null)
            this.points = new ArrayList<Point>();
        this.points.add(point);
    }
}
