/*
 * Shows the folders list in a grid and opens PhotoCameActivity for the tapped folder. onCreateView
 * inflates the layout, and onActivityCreated then wires the FolderGridAdapter, hides the progress
 * bar and triggers the sort. It relies on rootView already being set. The list passed to the
 * constructor is shared with the adapter, so its sort reorders the caller's list too. The context
 * must be a SelePhotoActivity, which starts the activity under request code 2020.
 */
package com.melvalia.artful.photoeditor.artment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.actvity.PhotoCameActivity;
import com.melvalia.artful.photoeditor.actvity.SelePhotoActivity;
import com.melvalia.artful.photoeditor.adapter.FolderGridAdapter;
import com.melvalia.artful.photoeditor.data.PipDetlData;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MustFragment extends Fragment
{
    private View rootView;
    private GridView gridView;
    public FolderGridAdapter adapter;
    public ArrayList<PipDetlData> folders = new ArrayList();
    /**
     * Filled from the constructor, or from the host activity when the framework used the
     * no-argument constructor.
     */
    Context context;

    @SuppressLint({"NewApi", "ValidFragment"})
    public MustFragment(Context context,ArrayList<PipDetlData> folders) {
        this.context = context;
        this.folders = folders;
    }

    /**
     * Lets the framework re-create the fragment; in that case folders starts empty and context
     * comes from getActivity().
     */
    public MustFragment(){}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (this.context == null) {
            this.context = getActivity();
        }
        this.gridView = this.rootView.findViewById(R.id.gridview_share_model);
        // The folder data already exists, so the progress bar in the shared layout is hidden at
        // once.
        this.rootView.findViewById(R.id.pbar).setVisibility(View.GONE);
        this.adapter = new FolderGridAdapter(this.context, folders);
        this.gridView.setAdapter(this.adapter);
        // Sorts folders that the scan delivered before this adapter existed.
        this.adapter.notifyDataSetChanged();
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(context, PhotoCameActivity.class);
                // Reads the same list the adapter sorted, so the position matches the order shown
                // in the grid.
                intent.putExtra("name", MustFragment.this.folders.get(position).getFolder_name());
                ((SelePhotoActivity)context).startActivityForResult(intent, 2020);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.fragment_camera, null);
        return this.rootView;
    }
}
