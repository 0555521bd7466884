/*
 * Lists the photos of one MediaStore bucket in a grid and returns the tapped photo's content URI
 * as the result of the host SelePhotoActivity. onCreateView inflates the layout. onActivityCreated
 * shows the progress bar, runs loadPhotos without refresh and hands the filled photos list to a
 * PhotoGridAdapter. Later calls to loadPhotos with refresh set reuse that same photos list, push
 * it to the adapter and hide the progress bar. Only the first entry of the folder list chooses the
 * bucket.
 */
package com.melvalia.artful.photoeditor.artment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.actvity.SelePhotoActivity;
import com.melvalia.artful.photoeditor.adapter.PhotoGridAdapter;
import com.melvalia.artful.photoeditor.data.FunUrilData;
import com.melvalia.artful.photoeditor.data.PipDetlData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PhotoFragment extends Fragment
{
    private View rootView;
    private GridView gridView;
    private PhotoGridAdapter adapter;
    private ProgressBar progressBar;
    /**
     * One list object for the fragment's lifetime: loadPhotos clears and refills it, and both the
     * adapter and the click handler read it.
     */
    List<FunUrilData> photos = new
            ArrayList<FunUrilData>();
    private ArrayList<PipDetlData> folders = new ArrayList();
    /**
     * Display name of the bucket chosen by the most recent load.
     */
    String bucketName;
    Context context;

    public PhotoFragment(){}

    @SuppressLint({"NewApi", "ValidFragment"})
    public PhotoFragment(Context context,ArrayList<PipDetlData> folders) {
        this.context = context;
        this.folders = folders;
    }

    /**
     * Queries MediaStore for images in the first folder's bucket, newest first, and puts them in
     * photos in place of the earlier ones. A null or empty folder list leaves photos empty.
     */
    public final void loadPhotos(ArrayList<PipDetlData> folderList, boolean refresh)
    {
        folders = folderList;
        // Clearing first keeps photos from an earlier bucket from mixing with the new results.
        photos.clear();
        String emptySelection = "";
        if ((folders != null) && (folders.size() > 0)) {
            bucketName = folders.get(0).getFolder_name();
            // A named bucket limits rows to that display name and to files larger than zero bytes;
            // the selection and its arguments are built together, so the single ? always has
            // exactly one argument.
            String selection = bucketName != null ? "bucket_display_name = ? and _size > 0" : emptySelection;
            String[] selectionArgs = bucketName != null ? new String[] { bucketName } : null;
            // Only _id and _data are requested, so column 1 read below is the _data file path;
            // rows arrive newest first by datetaken.
            Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "_data" }, selection, selectionArgs, "datetaken desc");
            if ((cursor != null) && (cursor.getCount() > 0))
            {
                Uri uri = Uri.parse("content://media/external/images/media");
                while (cursor.moveToNext()) {
                    Uri photoUri = Uri.withAppendedPath(uri, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                    // The third and fourth constructor arguments are the same for every photo;
                    // only the URI and the path differ.
                    photos.add(new FunUrilData(photoUri, cursor.getString(1), "asdasdasd", 6));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // An existing adapter means onActivityCreated has already run, so progressBar is set;
        // without refresh, the caller builds the adapter itself, as onActivityCreated does.
        if (refresh)
        {
            if (adapter != null) {
                adapter.setData(photos);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (this.context == null) {
            this.context = getActivity();
        }
        this.gridView = this.rootView.findViewById(R.id.gridview_share_model);
        this.progressBar = this.rootView.findViewById(R.id.pbar);
        // Stays visible until a later loadPhotos call with refresh set hides it; the initial load
        // below leaves it shown.
        this.progressBar.setVisibility(View.VISIBLE);

        // Runs before the adapter is created, so the grid starts out with the bucket's photos
        // already in the list.
        loadPhotos(folders, false);

        // The adapter gets the fragment's own photos list, so later loads that refill it are seen
        // by both the adapter and the click handler.
        adapter = new PhotoGridAdapter(this.context, photos);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                // The tapped row's content URI becomes the result data.
                intent.setData(PhotoFragment.this.photos.get(position).getBaseUri());
                ((SelePhotoActivity) context).setResult(Activity.RESULT_OK, intent);
                ((SelePhotoActivity) context).finish();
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
