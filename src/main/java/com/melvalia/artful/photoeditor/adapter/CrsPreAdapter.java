/*
 * Shows each MustPipData as a RecyclerView row from item_pipmake, with the item's getPipID()
 * resource as the image. onCreateViewHolder builds a PreviewHolder, and onBindViewHolder sets the
 * image and a click handler on the whole row. Taps are forwarded by position to the public
 * listener field, which callers assign after construction. While the listener is null, taps do
 * nothing.
 */
package com.melvalia.artful.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.data.MustPipData;

import java.util.ArrayList;

public class CrsPreAdapter extends RecyclerView.Adapter {

    public interface OnPreviewClickListener{
        void onPreviewClick(int position);
    }

    /**
     * Stored as the caller's list object, not a copy, so the caller's edits reach the rows once
     * the adapter is notified.
     */
    private ArrayList<MustPipData> items;
    private Context context;
    public OnPreviewClickListener listener;

    public CrsPreAdapter(Context context, ArrayList<MustPipData> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PreviewHolder previewHolder = (PreviewHolder) holder;
        ImageView preview = previewHolder.preview;
        preview.setImageResource(items.get(position).getPipID());
        // The lambda captures the position at bind time, and that captured value is what the
        // listener receives until the row is bound again.
        previewHolder.container.setOnClickListener((view) -> {
            if(null != listener){
                listener.onPreviewClick(position);
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View previewView = LayoutInflater.from(context).inflate(R.layout.item_pipmake, parent, false);
        return new PreviewHolder(previewView);
    }

    /**
     * Inner holder that keeps the whole row view as container, which is the click target, plus its
     * img_preview child, so lookups run once per inflated row.
     */
    final class PreviewHolder extends RecyclerView.ViewHolder{

        public ImageView preview;
        public View container;

        public PreviewHolder(View view){
            super(view);
            container = view;
            preview = view.findViewById(R.id.img_preview);
        }
    }
}
