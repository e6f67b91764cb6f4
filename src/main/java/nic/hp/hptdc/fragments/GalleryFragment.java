/*
 * Shows a horizontal strip of thumbnails from GalleryAdapter and a large ScaleImageView that
 * displays the full image for whichever thumbnail is tapped, starting with the first entry of
 * galleryImageIds. A tap maps its position directly into galleryImageIds, so the adapter and the
 * array must list images in the same order. Database handles are opened at creation and closed in
 * onDestroy.
 */
package nic.hp.hptdc.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import nic.hp.hptdc.R;
import adapters.GalleryAdapter;
import nic.hp.hptdc.helpers.DatabaseHelper;
import nic.hp.hptdc.helpers.NetworkChecker;
import nic.hp.hptdc.views.ScaleImageView;

public class GalleryFragment extends BaseFragment {
    protected View rootView;
    ScaleImageView selectedImage;
    /**
     * Thirty drawable ids, where index i is the full-size image for gallery position i.
     */
    private Integer[] galleryImageIds = {
            R.drawable.pg1, R.drawable.hg1, R.drawable.g1,R.drawable.rg1, R.drawable.pg3,
            R.drawable.hg2, R.drawable.g3, R.drawable.rg4, R.drawable.pg4, R.drawable.hg3,
            R.drawable.g4, R.drawable.rg5, R.drawable.pg5, R.drawable.hg4, R.drawable.g5,
            R.drawable.rg6, R.drawable.pg6, R.drawable.hg5, R.drawable.g6, R.drawable.pg7,
            R.drawable.rg7, R.drawable.pg8, R.drawable.hg6, R.drawable.pg9, R.drawable.hg9,
            R.drawable.pg10,R.drawable.hg7, R.drawable.pg11,R.drawable.hg10,R.drawable.pg12
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        connectivityHelper = new NetworkChecker(getActivity());
        if (databaseHelper == null) databaseHelper = new DatabaseHelper(getActivity());
        readDatabase = databaseHelper.getReadableDatabase();
        writeDatabase = databaseHelper.getWritableDatabase();

        rootView = inflater.inflate(R.layout.fragment_gallary, container, false);

        Gallery galleryImageView = (Gallery) rootView.findViewById(R.id.showgalleryImages);
        selectedImage = (ScaleImageView) rootView.findViewById(R.id.selectedImage);
        galleryImageView.setSpacing(1);
        galleryImageView.setAdapter(new GalleryAdapter(getActivity()));
        // Before any tap, the large view shows the first image, loaded directly from its resource
        // id.
        selectedImage.setImageResource(galleryImageIds[0]);
        galleryImageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped image is decoded into a full Bitmap on the UI thread on every tap,
                // with nothing cached between taps.
                Bitmap selectedImageBitmap = BitmapFactory.decodeResource(getResources(), galleryImageIds[position]);
                selectedImage.setImageBitmap(selectedImageBitmap);
            }
        });

        TextView lastUpdate = (TextView) rootView.findViewById(R.id.lastUpdate);
        lastUpdate.setText(getLastUpdate());

        return rootView;
    }

    @Override
    public void onDestroy(){
        // Closes both database handles and then the helper before the superclass teardown.
        readDatabase.close();
        writeDatabase.close();
        databaseHelper.close();
        super.onDestroy();
    }

}
