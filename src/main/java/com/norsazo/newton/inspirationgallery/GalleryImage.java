/*
 * Holds one gallery entry parsed from the feed: thumbnail and full-size URLs plus colour strings.
 * The setters are package-private, so the repository can replace the URLs after resolving them.
 */
package com.norsazo.newton.inspirationgallery;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;

public class GalleryImage {

    public String getThumbnailUrlString() {
        return thumbnailURL;
    }

    void setThumbnailUrlString(String thumbnailURL) { this.thumbnailURL = thumbnailURL; }

    public String getFullSizeUrlString() {
        return fullSizeURL;
    }

    void setFullSizeUrlString(String fullSizeURL) {
        this.fullSizeURL = fullSizeURL;
    }

    public ImmutableList<String> getColours() {
        // Returns a copy, so callers cannot change the stored list.
        return ImmutableList.copyOf(colours);
    }

    private String thumbnailURL = "";
    private String fullSizeURL = "";
    private ArrayList<String> colours = Lists.newArrayList();
}
