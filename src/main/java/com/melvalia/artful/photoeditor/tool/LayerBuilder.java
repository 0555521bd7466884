package com.melvalia.artful.photoeditor.tool;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Holds what an editor needs to build its compose layer: the pick mode and the container with
 * its size.
 */
public final class LayerBuilder {
	public Context context;
	public int mode;
	public ViewGroup container;
	public int width;
	public int height;

	public LayerBuilder(Context context, int mode, ViewGroup container, int width, int height) {
		this.context = context;
		this.mode = mode;
		this.container = container;
		this.width = width;
		this.height = height;
	}
}
