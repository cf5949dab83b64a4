/*
 * Activity shown as a dialog that loads the inspiration gallery images into a grid and returns the
 * one the user picks. onCreate starts a download from GalleryRepository with a progress bar as the
 * grid's empty view. The repository calls back either with the images, which go into a
 * GalleryAdapter, or with a failure, which swaps the empty view for an error message. Tapping an
 * image finishes the activity with that image's full-size URL through Extras.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.inspirationgallery.GalleryAdapter;
import com.norsazo.newton.inspirationgallery.GalleryImage;
import com.norsazo.newton.inspirationgallery.GalleryRepository;
import com.norsazo.newton.inspirationgallery.GalleryRepositoryCallbackHandler;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class InspirationGalleryDialog extends BaseActivity
        implements
            GalleryRepositoryCallbackHandler,
            AdapterView.OnItemClickListener {
    @Inject
    Picasso picasso;

    @Inject
    GalleryRepository galleryRepo;

    private GridView gridView;

    public static Intent createIntent(Context context) {
        return new Intent(context, InspirationGalleryDialog.class);
    }

    @Override
    protected String getAnalyticsName() {
        return "InspirationGalleryDialog";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_inspiration_gallery);
        setContentView(R.layout.dialog_inspiration_gallery);
        gridView = (GridView) findViewById(R.id.galleryGrid);
        gridView.setOnItemClickListener(this);
        // onCreate passes null because the method never reads its view argument.
        onAttemptFeedDownload(null);
    }

    @SuppressWarnings("UnusedParameters")
    public void onAttemptFeedDownload(View view) {
        // The progress bar shows until the adapter is set or the request fails.
        setEmptyView(R.id.progress_bar);
        galleryRepo.requestGalleryImages(this);
    }

    /**
     * The grid only manages the visibility of its current empty view, so the previous one is
     * hidden before being replaced; otherwise it would stay on screen.
     */
    private void setEmptyView(int id) {
        if (gridView.getEmptyView() != null) {
            gridView.getEmptyView().setVisibility(View.GONE);
        }
        gridView.setEmptyView(findViewById(id));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked item is cast to GalleryImage, so this depends on the grid holding a
        // GalleryAdapter.
        String fullSizeUrl = ((GalleryImage) adapterView.getItemAtPosition(position)).getFullSizeUrlString();
        Extras.finishWithResultFromImageUrlString(this, fullSizeUrl);
    }

    @Override
    public void inspirationGalleryRepositoryFinished(List<GalleryImage> images) {
        // Each successful callback installs a new adapter over the full image list.
        gridView.setAdapter(new GalleryAdapter(this, picasso, images));
    }

    @Override
    public void inspirationGalleryRepositoryFailed(
            GalleryRepositoryCallbackHandler.FailureReason reason) {
        setEmptyView(R.id.download_failed_message);
    }
}
