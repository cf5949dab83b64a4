/*
 * Builds the colour-id-to-schemes map by streaming JSON with Gson's JsonReader, walking the nested
 * levels by hand: a top-level array of entries, each with a source colour id and a schemes array,
 * each scheme an object whose colours field is an array of integer rows. Each private reader
 * expects the cursor at the start of its value and leaves it just past that value, so the calls
 * nest in step with the JSON structure. Unknown fields are skipped at every object level.
 */
package com.norsazo.colour;

import com.google.common.collect.Lists;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColourSchemeParser {

    /**
     * A structure other than the expected one, such as an object at the top, makes JsonReader
     * throw, and the partly built map is dropped.
     */
    public static Map<Integer, List<ColourScheme>> readColourSchemeMap(JsonReader jsonReader)
            throws IOException {
        HashMap<Integer, List<ColourScheme>> colourSchemeMap = new HashMap<Integer, List<ColourScheme>>();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            readSchemeSet(jsonReader, colourSchemeMap);
        }
        jsonReader.endArray();
        return colourSchemeMap;
    }

    private static void readSchemeSet(JsonReader reader, HashMap<Integer, List<ColourScheme>> colourSchemeMap)
            throws IOException {
        reader.beginObject();

        Integer colourID = null;
        List<ColourScheme> colourSchemes = null;
        while (reader.hasNext()) {
            String attributeName = reader.nextName();
            if (attributeName.equals("source")) {
                colourID = reader.nextInt();
            } else if (attributeName.equals("schemes")) {
                colourSchemes = readColourSchemes(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // An entry lacking either source or schemes is dropped, and a later entry with the same
        // source replaces an earlier one.
        if (colourID != null && colourSchemes != null) {
            colourSchemeMap.put(colourID, colourSchemes);
        }
    }

    private static List<ColourScheme> readColourSchemes(JsonReader reader) throws IOException {
        List<ColourScheme> colourSchemeList = new ArrayList<ColourScheme>();
        reader.beginArray();
        while (reader.hasNext()) {
            colourSchemeList.add(readColourScheme(reader));
        }
        reader.endArray();
        return colourSchemeList;
    }

    private static ColourScheme readColourScheme(JsonReader reader) throws IOException {
        ColourScheme.ColourSchemeBuilder builder = new ColourScheme.ColourSchemeBuilder();
        reader.beginObject();
        while (reader.hasNext()) {
            String attributeName = reader.nextName();
            if (attributeName.equals("name")) {
                builder.name(reader.nextString());
            } else if (attributeName.equals("colours")) {
                builder.coloursByRow(readColourArray(reader));
            } else if (attributeName.equals("image")) {
                builder.imageURL(reader.nextString());
            } else if (attributeName.equals("hqimages")) {
                builder.hqImageURL(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Keys absent from the object leave the matching field null.
        return builder.build();
    }

    private static List<List<Integer>> readColourArray(JsonReader reader) throws IOException {
        List<List<Integer>> colourSchemeArray = new ArrayList<List<Integer>>();
        reader.beginArray();
        while (reader.hasNext()) {
            // The capacity of 3 only presizes the list; rows of any length are read.
            List<Integer> colourRow = Lists.newArrayListWithCapacity(3);
            reader.beginArray();
            while (reader.hasNext()) {
                colourRow.add(reader.nextInt());
            }
            reader.endArray();
            colourSchemeArray.add(colourRow);
        }
        reader.endArray();
        return colourSchemeArray;
    }

}
