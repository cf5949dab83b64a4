package com.norsazo.colour.collection;

import com.norsazo.base.JsonFileAccess;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableList;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Repository for collections
 */
@Singleton
public class CollectionsRepository {
    private static final String TAG = CollectionsRepository.class.getSimpleName();
    private static final String DEFAULT_JSON_FILE_NAME = "collections";
    private final JsonFileAccess json;
    private Provider<String> country;

    private List<Collection> collections;

    @Inject
    public CollectionsRepository(JsonFileAccess json, @Named("Country") Provider<String> country) {
        this.json = json;
        this.country = country;
    }

    /**
     * Reload collections next time {@link #getCollections()} is called.
     */
    public void reloadCollections() {
        this.collections = null;
    }

    public List<Collection> getCollections() {
        if (this.collections == null) {
            String jsonFileName = DEFAULT_JSON_FILE_NAME;
            // The country qualifier picks a per-country file; for example "nl" loads
            // "collections_nl.json", while a blank value loads "collections.json".
            String fileQualifier = this.country.get().trim();

            if (fileQualifier.length() != 0)
                jsonFileName += "_" + fileQualifier;

            jsonFileName += ".json";

            try {
                Stopwatch stopwatch = Stopwatch.createStarted();
                // The loaded list is kept until reloadCollections() clears it, so the country is
                // read again only after a reload.
                this.collections = json.readOptionalJson(jsonFileName, new TypeToken<List<Collection>>() {
                });
                Logger.getLogger("newton").info("Took " + stopwatch + " to load collections.");
                // Create all links from child to parent collection.
                for (Collection collection : this.collections)
                    collection.createParentLinks();

            } catch (IOException e) {
                // A failed read is not fatal: an empty list is cached and returned, and it is only
                // replaced after reloadCollections().
                Logger.getLogger(TAG).log(Level.WARNING, "Couldn't load collections. Using empty collections.", e);
                this.collections = ImmutableList.<Collection> of();
            }
        }
        // There is no synchronisation, so two threads calling this at the same time may both load
        // the file.
        return this.collections;
    }

    /**
     * Searches the given collections and their subcollections recursively for
     * a collection with given name.
     *
     * @return The first matching collection or {@link Collection#NONE}.
     * @throws NullPointerException
     *             if collectionName is {@code null}.
     */
    private Collection findCollectionWithName(String collectionName, List<Collection> collections) {
        Preconditions.checkNotNull(collectionName);

        // Search is depth-first in list order, so with duplicate names the first match in a
        // pre-order walk wins.
        for (Collection collection : collections) {
            if (collectionName.equals(collection.getName())) {
                // Found direct hit.
                return collection;
            }

            if (collection.getType() != Collection.CollectionType.PARENT)
                continue;

            // The recursive call returns NONE on a miss, and NONE's null name never equals the
            // key, so this check tells a hit apart from a miss.
            collection = findCollectionWithName(collectionName, collection.getSubCollections());
            if (collectionName.equals(collection.getName())) {
                // Found in sub collections
                return collection;
            }
        }

        return Collection.NONE;
    }

    /**
     * Searches the collection hierarchy recursively for a collection with given
     * name. This method does not rely on collection names being unique. It will
     * return the first hit in this case.
     *
     * @param name
     *            name of collection to find.
     * @return The collection with given name or {@link Collection#NONE} if none
     *         was found.
     */
    public Collection findCollectionWithName(String name) {
        return findCollectionWithName(name, this.getCollections());
    }
}
