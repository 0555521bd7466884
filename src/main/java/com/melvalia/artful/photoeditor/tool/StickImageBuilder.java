/*
 * Adds one StickImageView to a layout, clipped to a rectangle of the given size, and stores that
 * layout in PosterLayer's static field.
 */
package com.melvalia.artful.photoeditor.tool;

import android.content.Context;
import android.graphics.Point;
import android.widget.RelativeLayout;

public final class StickImageBuilder {
	private Context context;
	private RelativeLayout layout;
	private int width;
	private int height;

	public StickImageBuilder(Context context, RelativeLayout layout,
			int width, int height) {
		this.context = context;
		this.layout = layout;
		this.width = width;
		this.height = height;
	}

	public final void build() {

		PointPath path = new PointPath();
		// Each lineTo is paired with an addPoint, so the path and its point list both hold the
		// corners (0,0), (w,0), (w,h), (0,h) in that order.
		path.moveTo(0, 0);
		path.addPoint(new Point(0, 0));
		path.lineTo(width, 0);
		path.addPoint(new Point(width, 0));
		path.lineTo(width, height);
		path.addPoint(new Point(width, height));
		path.lineTo(0, height);
		path.addPoint( new Point(0, height));
		path.close();
		layout.addView(new StickImageView(context, path, width, height),
				new RelativeLayout.LayoutParams(width, height));
		PosterLayer.layout = layout;
	}

}
