package com.melvalia.artful.photoeditor.tool;

import com.melvalia.artful.photoeditor.view.StickerView;

/**
 * A tap outside the stickers deselects them: every registered sticker hides its handles.
 */
public final class TapTracker {
	public static void track() {
		reset();
	}

	public static void reset() {
		for (StickerView sticker : ViewRegistry.getListeners()) {
			sticker.controlsVisible = false;
			sticker.invalidate();
		}
	}
}
