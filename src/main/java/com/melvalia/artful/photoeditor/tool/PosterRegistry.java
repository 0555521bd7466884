/*
 * Keeps one shared, lazily created list of posters and looks up a poster's Uri by its image id.
 */
package com.melvalia.artful.photoeditor.tool;

import android.net.Uri;

import com.melvalia.artful.photoeditor.data.PosterData;

import java.util.ArrayList;
import java.util.List;

public final class PosterRegistry {
    public List<PosterData> posters = new ArrayList<PosterData>();
    private static PosterRegistry instance = null;

    public final Uri findUriByImageId(int imageId) {
        // Linear scan: the first poster with a matching id wins, and no match returns null.
        for (PosterData p : this.posters) {
            if (imageId == p.getImageID()) {
                return p.getUri();
            }
        }
        return null;
    }

    public final void refreshPoster(PosterData poster) {
        // Removing first moves an existing poster to the end instead of duplicating it; an absent
        // poster is simply appended.
        this.posters.remove(poster);
        this.posters.add(poster);
    }

    public static PosterRegistry getInstance() {
        if (instance == null)
            instance = new PosterRegistry();
        return instance;
    }
}
