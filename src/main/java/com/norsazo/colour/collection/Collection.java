package com.norsazo.colour.collection;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class Collection {
    /**
     * This collection when put in places where a {@link Collection} is
     * requested but there is actually none, e.g. as the parent element of
     * toplevel collection.
     */
    public static final Collection NONE = new Collection();

    /**
     * This is set explicitly for all collections by
     * {@link CollectionsRepository} based on the tree structure. If
     * {@link #NONE} then this collection is a top-level collection. Otherwise
     * this collection's parent is the one referenced herein.
     */
    private Collection parent = Collection.NONE;

    @SerializedName("collectionName")
    private String name;

    @SerializedName("collectionImage")
    private String imagePath;

    @SerializedName("subcollections")
    private List<Collection> subCollections;

    @SerializedName("colourArrangement")
    private ColourArrangement colourArrangement;

    public static enum CollectionType {
        PARENT,
        LEAF
    }

    /**
     * Recursively goes through the collection's hierarchy and ensures that
     * all {@link #subCollections} have {@link #parent} set.
     *
     * Called by {@link CollectionsRepository} after the collections have
     * been loaded.
     */
    void createParentLinks() {
        // A collection counts as a parent only when its subcollection list is non-null, so leaves
        // are never walked.
        if (this.getType() == CollectionType.PARENT) {
            for (Collection collection : subCollections) {
                collection.createParentLinks();
                // Each child gets its own descendants linked first, then its link to this
                // collection; the order does not change the final tree.
                collection.parent = this;
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public List<Collection> getSubCollections() {
        // Read-only view over the loaded list; for a leaf the list is null and this call throws.
        return Collections.unmodifiableList(subCollections);
    }

    public ColourArrangement getColourArrangement() {
        return colourArrangement;
    }

    /**
     * Type is derived from the data, not stored: an absent "subcollections" key makes a leaf,
     * while an empty list still makes a parent.
     */
    public CollectionType getType() {
        return subCollections != null ? CollectionType.PARENT : CollectionType.LEAF;
    }

    /**
     * @return The parent of this collection or {@link #NONE} if this collection
     *  is a top-level collection, i.e. has no parent.
     */
    public Collection getParent() {
        return parent;
    }
}
