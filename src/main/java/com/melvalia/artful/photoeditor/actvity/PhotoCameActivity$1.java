package com.melvalia.artful.photoeditor.actvity;

import android.view.View;

/**
 * Back button. It closes the bucket view without setting a result.
 */
class PhotoCameActivity$1 implements View.OnClickListener {
    final PhotoCameActivity onClick;

    PhotoCameActivity$1(PhotoCameActivity photoCameActivity) {
        onClick = photoCameActivity;
    }

    @Override
    public void onClick(View view) {
        onClick.finish();
    }
}
