/*
 * Describes a grid of colour ids with its row and column counts and the graphics that go with it.
 * Cells are read by position through getColourId.
 */
package com.norsazo.colour.collection;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

public class ColourArrangement {
    private int rows;
    private int columns;
    /**
     * Starts as an empty immutable list, so getGraphics has a list to wrap when the data carry no
     * graphics.
     */
    private List<Graphic> graphics = ImmutableList.of();
    private List<List<Integer>> colours;

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public List<Graphic> getGraphics() {
        return Collections.unmodifiableList(graphics);
    }

    /**
     * For example, with rows set to 3 but only two row lists stored, row 2 passes both checks but
     * is not below colours.size(), so the result is -1.
     */
    public int getColourId(int row, int column) {
        Preconditions.checkPositionIndex(row, rows, "row");
        Preconditions.checkPositionIndex(column, columns, "column");

        // Rows missing from the data and empty cells yield -1.
        if (row < colours.size()) {
            Integer colourId = colours.get(row).get(column);

            if (colourId != null)
                return colourId;
        }

        return -1;
    }
}
