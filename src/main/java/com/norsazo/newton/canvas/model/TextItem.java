/*
 * Models a text box on the canvas with its text, size, colour, alignment and font name, each added
 * to the base snapshot under its own key and read back in restoreSnapshot. The package-private
 * constructor places a default 340 by 80 box at a point, while the public one takes an existing
 * rect and rotation.
 */
package com.norsazo.newton.canvas.model;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class TextItem extends CanvasItem
{

    private static final float DEFAULT_WIDTH = 340;
    private static final float DEFAULT_HEIGHT = 80;
    /**
     * Each key must differ from every CanvasItem snapshot key, since the Guava builder throws on
     * duplicate keys.
     */
    public static final String TEXT_KEY = "TextItemText";
    public static final String TEXT_SIZE_KEY = "TextItemTextSize";
    public static final String TEXT_COLOUR_KEY = "TextItemTextColour";
    public static final String TEXT_ALIGNMENT_KEY = "TextItemTextAlignment";
    public static final String TEXT_FONT_NAME_KEY = "TextItemFontName";
    public static final int LEFT_PADDING = 10;
    public static final int RIGHT_PADDING = 10;
    public static final int TOP_PADDING = 10;
    public static final int BOTTOM_PADDING = 10;

    private String text = "";
    private float textSize = 23;
    /**
     * Int colour value, 0 until setColour is called.
     */
    private int textColourInt;
    private TextItem.Alignment textAlignment = Alignment.LEFT;
    private String fontName = "Default";

    TextItem(Canvas canvas, CanvasPoint positionForItem)
    {
        super(canvas, DEFAULT_WIDTH, DEFAULT_HEIGHT, positionForItem);
    }

    public TextItem(Canvas canvas, CanvasRect rect, Float rotationAngle)
    {
        super(canvas, rect, rotationAngle);
    }

    @Override
    public ImmutableMap<String, Object> getSnapshot()
    {
        // The builder rejects null values, so text and fontName must not be set to null before a
        // snapshot is taken.
        ImmutableMap<String, Object> properties = new ImmutableMap.Builder<String, Object>()
                .putAll(super.getSnapshot())
                .put(TEXT_KEY, text)
                .put(TEXT_SIZE_KEY, textSize)
                .put(TEXT_COLOUR_KEY, textColourInt)
                .put(TEXT_ALIGNMENT_KEY, textAlignment)
                .put(TEXT_FONT_NAME_KEY, fontName)
                .build();
        return properties;
    }

    @Override
    public void restoreSnapshot(Map<String, Object> properties)
    {
        super.restoreSnapshot(properties);
        text = (String) properties.get(TEXT_KEY);
        // Unboxing casts: a missing key throws NullPointerException and a value stored as another
        // boxed type throws ClassCastException, so restored maps must match what getSnapshot
        // writes.
        textSize = (float) properties.get(TEXT_SIZE_KEY);
        textColourInt = (int) properties.get(TEXT_COLOUR_KEY);
        textAlignment = (Alignment) properties.get(TEXT_ALIGNMENT_KEY);
        fontName = (String) properties.get(TEXT_FONT_NAME_KEY);
    }

    @Override
    public <T> T acceptVisitor(CanvasItemVisitor<T> visitor)
    {
        return visitor.visitTextItem(this);
    }

    void setText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public float getTextSize()
    {
        return textSize;
    }

    public void setTextSize(float textSize)
    {
        this.textSize = textSize;
    }

    public Alignment getAlignment()
    {
        return textAlignment;
    }

    public void setAlignment(TextItem.Alignment textAlignment)
    {
        this.textAlignment = textAlignment;
    }

    public void setColour(int textColourInt)
    {
        this.textColourInt = textColourInt;
    }

    public int getColour()
    {
        return textColourInt;
    }

    public String getFontName()
    {
        return fontName;
    }

    public void setFontName(String fontName)
    {
        this.fontName = fontName;
    }

    @Override
    public float getDropShadowOpacity()
    {
        return 0;
    }

    public enum Alignment
    {
        LEFT, CENTER, RIGHT
    }
}
