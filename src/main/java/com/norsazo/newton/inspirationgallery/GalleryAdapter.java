/*
 * Feeds gallery thumbnails to an AbsListView such as a grid. Each cell is a square ImageView whose
 * image Picasso loads from the item's thumbnail URL, with a placeholder shown until the image
 * arrives. Count and items are read from the stored list on every call.
 */
package com.norsazo.newton.inspirationgallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norsazo.newton.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

    private final Picasso picasso;
    private final List<GalleryImage> galleryItems;
    private final Context ctx;

    public GalleryAdapter(Context ctx, Picasso picasso, List<GalleryImage> galleryItems){
        this.ctx = ctx;
        this.picasso = picasso;
        this.galleryItems = galleryItems;
    }

    @Override
    public int getCount() {
        return galleryItems.size();
    }

    @Override
    public GalleryImage getItem(int position) {
        return galleryItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view;

        // New views get their size, padding and crop once; recycled views keep them and only
        // receive a new image.
        if (convertView == null) {
            view = new ImageView(ctx);
            int thumbSize = ctx.getResources().getDimensionPixelSize(R.dimen.inspiration_gallery_thumb_size);
            view.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
            int thumbPadding = ctx.getResources().getDimensionPixelOffset(R.dimen.inspiration_gallery_thumb_padding);
            view.setPadding(thumbPadding, thumbPadding, thumbPadding, thumbPadding);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            view = (ImageView) convertView;
        }
        // Picasso cancels any pending load already bound to a recycled view, so a late old
        // thumbnail does not overwrite this one.
        picasso.load(getItem(position).getThumbnailUrlString())
                .placeholder(R.drawable.room_placeholder)
                .into(view);
        return view;
    }

}
