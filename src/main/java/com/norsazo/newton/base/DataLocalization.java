package com.norsazo.newton.base;

import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;

import com.norsazo.colour.Colour;
import com.norsazo.newton.R;
import com.google.common.collect.Maps;

import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * DataLocalization maps data keys to human-readable, localized values. The values come from
 * Android string-array resources whose entries have the format 'key|value'. Loaded arrays are
 * cached until the configuration locale changes.
 */
@Singleton
public class DataLocalization {
    private static final String TAG = DataLocalization.class.getSimpleName();

    private Locale cachedLocale;

    // Saves re-loading the same resources on every lookup.
    private final SparseArray<Map<String, String>> cachedKeyedStrings = new SparseArray<Map<String, String>>();

    private final Resources resources;

    @Inject
    public DataLocalization(Resources resources) {
        this.resources = resources;
    }

    /**
     * Drops every cached array when the locale changes, so lookups never return values from the
     * previous language.
     */
    private void checkCachedLanguage() {
        final Locale systemLocale = resources.getConfiguration().locale;

        // cachedLocale starts null, so the first call always takes this branch and records the
        // locale.
        if (!systemLocale.equals(cachedLocale)) {
            cachedKeyedStrings.clear();
            cachedLocale = systemLocale;
        }
    }

    /**
     * Tries to find a string value matching the key.
     * 
     * @param key (String) used as reference into the key-value array
     * @param arrayId resource id from which the key-value collection was loaded
     * @return string result matching the key, or 'key' if not found
     */
    public String localizedValue(String key, int arrayId) {
        String localizedValue = localizedValueOrNull(key, arrayId);

        if (localizedValue == null) {
            Log.w(TAG, "Resource '" + resources.getResourceName(arrayId)
                    + "' doesn't contain a value for key '" + key + "'.");

            localizedValue = key;
        }

        return localizedValue;
    }

    /**
     * Tries to find a string value matching the key.
     * 
     * @param key (String) used as reference into the key-value array
     * @param arrayId resource id from which the key-value collection was loaded
     * @return string result matching the key, or null if not found
     */
    private String localizedValueOrNull(String key, int arrayId) {
        checkCachedLanguage();

        // The cache is keyed by resource id. Each array is parsed once per locale, and an empty
        // array is cached as an empty map.
        Map<String, String> keyedStrings = cachedKeyedStrings.get(arrayId);

        if (keyedStrings == null) {
            keyedStrings = getKeyedStrings(resources, arrayId);
            cachedKeyedStrings.put(arrayId, keyedStrings);
        }

        return keyedStrings.get(key);
    }

    public String getLocalizedCollectionNameForMenu(String collectionName) {
        int arrayId = R.array.keyvalue_collectionNames;
        // A key with the suffix "_menu" takes priority. For example, "Whites" first tries
        // "Whites_menu", then "Whites", then falls back to the raw name.
        String localizedValue = localizedValueOrNull(collectionName + "_menu", arrayId);
        if (localizedValue == null) {
            localizedValue = localizedValue(collectionName, arrayId);
        }
        return localizedValue;
    }

    public String getLocalizedColourName(Colour colour) {
        // Throws if the colour is null. The colour name is the lookup key.
        return localizedValue(colour.getName(), R.array.keyvalue_colourNames);
    }

    public String getLocalizedPaletteName(String paletteKey) {
        return localizedValue(paletteKey, R.array.keyvalue_paletteNames);
    }

    public static Map<String, String> getKeyedStrings(Resources resources, int arrayId) {
        String[] allValues = resources.getStringArray(arrayId);

        Map<String, String> keyedValues = Maps.newHashMapWithExpectedSize(allValues.length);

        for (String keyValue : allValues) {
            // split drops trailing empty strings, so "a|" yields one part and is rejected. "a|b|c"
            // yields three parts and is rejected too.
            String[] keyValueArray = keyValue.split("\\|");

            if (keyValueArray.length == 2) {
                // A duplicate key overwrites the earlier entry, so the last one in the array wins.
                keyedValues.put(keyValueArray[0], keyValueArray[1]);
            } else {
                Log.w(TAG, "Keyed value with invalid format: '" + keyValue + "' ("
                        + resources.getResourceName(arrayId) + ")");
            }
        }

        return keyedValues;
    }
}
