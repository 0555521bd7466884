/*
 * Fills a GridView with folder cells, each showing "(count)name" and a thumbnail that Glide loads
 * from the folder's image file path. getView reuses recycled cells through a FolderHolder kept in
 * the view's tag. notifyDataSetChanged also reorders the folders list by descending file count.
 * The list is the caller's own object and is public, so whoever changes it must call
 * notifyDataSetChanged for the order to be applied.
 */
package com.melvalia.artful.photoeditor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.data.PipDetlData;
import com.melvalia.artful.photoeditor.view.EditImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class FolderGridAdapter extends BaseAdapter {

    final class FolderHolder {
        EditImageView image;
        TextView name;
    }

    private Context context;
    /**
     * Same list object the caller passed in, so the sort in notifyDataSetChanged reorders the
     * caller's list as well.
     */
    public ArrayList<PipDetlData> folders;

    public FolderGridAdapter(Context context, ArrayList<PipDetlData> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public final int getCount() {
        return folders.size();
    }

    @Override
    public final Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FolderHolder holder;
        // A null convertView means no recycled cell is available, so a new one is inflated and its
        // children are looked up once; otherwise the tag already holds those lookups.
        if (convertView == null) {
            holder = new FolderHolder();
            convertView = View.inflate(context, R.layout.folder_item, null);
            holder.name = convertView.findViewById(R.id.name);
            holder.image = convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (FolderHolder) convertView.getTag();
        }

        PipDetlData folder = folders.get(position);
        // A folder with 12 files named Camera, for example, is shown as (12)Camera.
        holder.name.setText("(" + folder.getFile_num() + ")" + folder.getFolder_name());
        Glide.with(context).load(new File(folder.getImg_url())).into(holder.image);
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // folders with the most files first
        Collections.sort(this.folders, (new Comparator<PipDetlData>() {
            @Override
            public final int compare(PipDetlData t, PipDetlData t1) {
                // Returns t1's count minus t's, so larger counts sort first: comparing t=3 with
                // t1=12 gives 9, which is positive, so the 12-file folder goes ahead.
                return t1.getFile_num() - t.getFile_num();
            }
        }));
    }
}
