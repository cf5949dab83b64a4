package com.norsazo.colour.collection;

/**
 * An image placed in a collection's grid, read by Gson with its {@link ColourArrangement}: the
 * top-left cell, the cells it spans and its asset path.
 */
public class Graphic {
    private int row;
    private int column;
    /**
     * Width and height count grid cells, not pixels. A graphic covers rows row to row + height -
     * 1.
     */
    private int width;
    private int height;
    private String imagePath;

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImagePath() {
        return imagePath;
    }
}
