/*
 * Shows image files in a GridView, one EditImageView cell per FunUrilData, with Glide loading each
 * cell from getImagePath(). setData swaps in a new list and refreshes the grid. getView reuses
 * recycled cells through the PhotoHolder stored in each view's tag.
 */
package com.melvalia.artful.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.data.FunUrilData;
import com.melvalia.artful.photoeditor.view.EditImageView;

import java.io.File;
import java.util.List;

public final class PhotoGridAdapter extends BaseAdapter {

    final class PhotoHolder {
        EditImageView image;
    }

    private Context context;
    private List<FunUrilData> photos;
    /**
     * Shared field that each getView call overwrites; it only holds the holder of the cell
     * currently being bound.
     */
    private PhotoHolder holder = null;

    public PhotoGridAdapter(Context context, List<FunUrilData> photos) {
        this.context = context;
        this.photos = photos;
    }

    /**
     * Replaces the list reference itself; passing the list already held still triggers a redraw.
     */
    public final void setData(List<FunUrilData> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return photos.size();
    }

    @Override
    public final Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Positions double as ids, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new PhotoHolder();
            // Inflated without a parent, so the inflater does not apply layout params from the
            // root of photo_item.
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, null);
            holder.image = convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }

        final FunUrilData photo = photos.get(position);
        Glide.with(context).load(new File(photo.getImagePath()))
                .into(holder.image);

        return convertView;
    }
}
