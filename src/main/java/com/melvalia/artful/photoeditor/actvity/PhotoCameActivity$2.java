package com.melvalia.artful.photoeditor.actvity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melvalia.artful.photoeditor.data.FunUrilData;

/**
 * Returns the tapped photo's content URI as RESULT_OK, and the caller reads it with getData().
 * position indexes photos directly, so the grid must be backed by that same list.
 */
class PhotoCameActivity$2 implements AdapterView.OnItemClickListener {
    final PhotoCameActivity onItemClick;

    PhotoCameActivity$2(PhotoCameActivity photoCameActivity) {
        onItemClick = photoCameActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.setData(((FunUrilData) onItemClick.photos.get(position)).getBaseUri());
        onItemClick.setResult(Activity.RESULT_OK, data);
        onItemClick.finish();
    }
}
