/*
 * Abstract base for media entries that exposes an id, a title and a creation date, plus a
 * comparator that orders entries newest first.
 */
package com.norsazo.newton.media;

import java.util.Comparator;
import java.util.Date;

public abstract class MediaItem {

    public static final Comparator<MediaItem> DATE_CREATED_COMPARATOR = new Comparator<MediaItem>() {
        @Override
        public int compare(final MediaItem lhs, final MediaItem rhs) {
            // Comparing rhs to lhs reverses the natural Date order, so a later date sorts first; a
            // null date throws.
            return rhs.getDateCreated().compareTo(lhs.getDateCreated());
        }
    };

    public abstract String getId();
    public abstract String getTitle();
    public abstract Date getDateCreated();

}
