/*
 * Binds StickData items into posterlist_layout rows. onCreateViewHolder inflates a PosterHolder
 * for each row, and onBindViewHolder assigns the item's image resource and a click handler to
 * poster_img. Taps pass their position to the public listener field. That field must be set before
 * the first tap, because the handler calls it without checking for null.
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
 * Lists StickData items as posters. getImageResId() is set as the view background.
 */
public class MustPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnPosterClickListener{
        void onPosterClick(int position);
    }

    /**
     * Held by reference, so the adapter shows changes in the caller's list once it is notified.
     */
    private ArrayList<StickData> posters;
    private Context context;
    public OnPosterClickListener listener;

    public MustPostAdapter(ArrayList<StickData> items,Context context){
        this.posters = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return posters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        PosterHolder holder = (PosterHolder)viewHolder;
        // As a background, the drawable is stretched to the view's bounds rather than scaled by
        // the ImageView's scale type.
        holder.image.setBackgroundResource(posters.get(position).getImageResId());
        holder.image.setOnClickListener((view) -> {
            // The position passed is the one captured when the row was bound.
            listener.onPosterClick(position);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.posterlist_layout,parent,false);
        return new PosterHolder(view);
    }

    /**
     * Inner holder that caches the poster_img lookup so that binding does not search the row
     * again.
     */
    final class  PosterHolder extends RecyclerView.ViewHolder{

        ImageView image;

        public PosterHolder(@NonNull View v) {
            super(v);
            image = v.findViewById(R.id.poster_img);
        }

    }
}
