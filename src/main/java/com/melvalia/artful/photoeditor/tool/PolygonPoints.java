/*
 * Copies each point's x and y into parallel float arrays of equal length; an empty list gives
 * zero-length arrays.
 */
package com.melvalia.artful.photoeditor.tool;

import android.graphics.Point;

import java.util.List;

public final class PolygonPoints {
	public int count;
	public float[] xs;
	public float[] ys;
	public PolygonPoints(List<Point> points) {
		this.count = points.size();
		this.xs = new float[this.count];
		this.ys = new float[this.count];
		for (int i = 0;; i++) {
			if (i >= this.count)
				return;
			this.xs[i] = points.get(i).x;
			this.ys[i] = points.get(i).y;
		}
	}
}
