/*
 * Shows StickData items as sticker rows built from posterlist_layout. onCreateViewHolder makes a
 * StickHolder for each row, and onBindViewHolder sets the item's resource as the image background
 * and attaches a click handler. Taps pass the bound position to the public listener. Callers have
 * to assign the listener before any row is tapped, since it is called unguarded.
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
import com.melvalia.artful.photoeditor.data.StickData;

import java.util.ArrayList;

/**
 * Lists StickData items as stickers, using the same posterlist_layout row as MustPostAdapter.
 * getImageResId() is set as the view background.
 */
public class MustStickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnStickClickListener{
        void onStickClick(int position);
    }

    /**
     * Caller's list, kept by reference rather than copied, so edits made outside appear after the
     * adapter is notified.
     */
    private ArrayList<StickData> stickers;
    private Context context;
    public OnStickClickListener listener;

    public MustStickAdapter(ArrayList<StickData> items,Context context){
        this.stickers = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        StickHolder holder = (StickHolder)viewHolder;
        // A background resource fills the view's bounds and ignores the ImageView scale type, so
        // the row's size decides how the sticker is stretched.
        holder.image.setBackgroundResource(stickers.get(position).getImageResId());
        holder.image.setOnClickListener((view) -> {
            // The position is captured by the lambda at bind time and stays fixed until the row is
            // bound again.
            listener.onStickClick(position);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.posterlist_layout,parent,false);
        return new StickHolder(view);
    }

    /**
     * Holder that looks up poster_img once per inflated row, so later binds reuse the reference.
     */
    final class  StickHolder extends RecyclerView.ViewHolder{

        ImageView image;

        public StickHolder(@NonNull View v) {
            super(v);
            image = v.findViewById(R.id.poster_img);
        }

    }
}
