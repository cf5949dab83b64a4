/*
 * Represents a colour scheme as a grid of colour ids stored row by row, plus a name and two image
 * URLs, assembled through ColourSchemeBuilder. The scheme type is derived from the row count, and
 * the grid can be read flattened row by row or transposed into one list per stripe.
 */
package com.norsazo.colour;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class ColourScheme {

    public static class ColourSchemeBuilder {

        private String name;
        private String imageURL;
        private String hqImageURL;
        private List<List<Integer>> coloursByRow;

        public ColourSchemeBuilder name(String name) {
            this.name = name;
            return this;
        }

        public ColourSchemeBuilder imageURL(String url) {
            this.imageURL = url;
            return this;
        }

        public ColourSchemeBuilder hqImageURL(String hqMediaUrl) {
            this.hqImageURL = hqMediaUrl;
            return this;
        }

        public ColourSchemeBuilder coloursByRow(List<List<Integer>> coloursByRow) {
            this.coloursByRow = coloursByRow;
            return this;
        }

        /**
         * Fields never set stay null; the row list is stored as given, and getSchemeType and both
         * grid getters need it non-null.
         */
        public ColourScheme build() {
            return new ColourScheme(name, imageURL, hqImageURL, coloursByRow);
        }

    }

    public static enum SchemeType {
        STRIPE_CARD,
        HAND_PICKED
    }

    private String name;
    private String imageURL;
    private String hqImageURL;
    private List<List<Integer>> coloursByRow;

    private ColourScheme() {}

    private ColourScheme(String name, String imageURL, String hqImageURL, List<List<Integer>> coloursByRow) {
        this.name = name;
        this.imageURL = imageURL;
        this.hqImageURL = hqImageURL;
        this.coloursByRow = coloursByRow;
    }

    /**
     * Fewer than four rows counts as hand-picked, so a 3-row grid is HAND_PICKED and a 4-row grid
     * is STRIPE_CARD.
     */
    public SchemeType getSchemeType() {
        return (coloursByRow.size() < 4 ? SchemeType.HAND_PICKED : SchemeType.STRIPE_CARD);
    }

    /**
     * Maps the derived type to the category string that toString also reports.
     */
    public String getSchemeCategory() {
        switch (getSchemeType()) {
        case STRIPE_CARD:
            return "stripes";
        case HAND_PICKED:
            return "hand_picked";
        }
        return null;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("type", getSchemeCategory()).add("colours", getCoordinatingColourIdsByRow()).toString();
    }

    /* Get a flat list of colour IDs row by row, left to right.
     * eg: [row1col1, row1col2, row2col1, row2col2, row3col1, row3col2] */
    public List<Integer> getCoordinatingColourIdsByRow() {
        List<Integer> colours = Lists.newArrayList();
        for (List<Integer> colourRow : coloursByRow) {
            colours.addAll(colourRow);
        }
        return colours;
    }

    /* Get a list of lists of colour IDs organised by stripe.
     * eg: [ [stp1row1, stp1row2], [stp2row1, stp2row2] ]
     * In this case, that would be:
     * [ [row1col1, row2col1], [row1col2, row2col2] ] */
    public List<List<Integer>> getCoordinatingColourIdsByStripe() {
        // The stripe count comes from the first row and the chip count from the number of rows;
        // later rows need at least as many entries as the first, and their extra entries are not
        // copied. An empty grid yields an empty list.
        int numStripes = 0;
        int numChipsPerStripe = coloursByRow.size();
        if (numChipsPerStripe > 0) {
            numStripes = coloursByRow.get(0).size();
        }
        List<List<Integer>> coloursByStripe = new ArrayList<List<Integer>>();
        for (int i = 0; i < numStripes; i++) {
            coloursByStripe.add(new ArrayList<Integer>());
        }
        for (int chipIndex = 0; chipIndex < numChipsPerStripe; chipIndex++) {
            for (int stripeIndex = 0; stripeIndex < numStripes; stripeIndex++) {
                coloursByStripe.get(stripeIndex).add(coloursByRow.get(chipIndex).get(stripeIndex));
            }
        }
        return coloursByStripe;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getHQImageURL() {
        return hqImageURL;
    }

}
