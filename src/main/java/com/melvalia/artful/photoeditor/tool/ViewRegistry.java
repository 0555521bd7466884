/*
 * Keeps a static list of StickerView listeners shared by all callers; every method is static, so
 * getInstance is not needed to use it.
 */
package com.melvalia.artful.photoeditor.tool;

import java.util.ArrayList;
import java.util.List;

import com.melvalia.artful.photoeditor.view.StickerView;

public final class ViewRegistry {
    private static ViewRegistry instance = null;
    private static List<StickerView> listeners = new ArrayList<StickerView>();

    public static ViewRegistry getInstance() {
        if (instance == null) instance = new ViewRegistry();
        return instance;
    }

    public static void addListener(StickerView sticker) {
        // There is no duplicate check, so adding the same view twice stores it twice.
        listeners.add(sticker);
    }

    public static List<StickerView> getListeners() {
        return listeners;
    }

    public static void clearListeners() {
        listeners.clear();
    }
}
