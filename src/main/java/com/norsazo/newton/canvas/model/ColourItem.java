package com.norsazo.newton.canvas.model;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class ColourItem extends CanvasItem
{
    public static final float DEFAULT_WIDTH = 240;
    public static final float DEFAULT_HEIGHT = 160;

    static final String PAINT_COLOUR_ID_KEY = "ColourItemPaintColourId";
    static final String PALETTE_ID_KEY = "ColourItemSource";

    /**
     * -1 means no paint colour has been set; restoreSnapshot overwrites it with whatever the
     * snapshot holds.
     */
    private int paintColourId = -1;
    private String paletteId;

    private CanvasPoint labelPadding = new CanvasPoint(8, 8);
    private float labelFontSize = 15;

    ColourItem(Canvas canvas, CanvasPoint centerPoint)
    {
        super(canvas, DEFAULT_WIDTH, DEFAULT_HEIGHT, centerPoint);
    }

    public ColourItem(Canvas canvas, CanvasRect rect, Float rotationAngle)
    {
        super(canvas, rect, rotationAngle);
    }

    @Override
    public ImmutableMap<String, Object> getSnapshot()
    {
        // The subclass keys are added after the base snapshot, and ImmutableMap.Builder throws on
        // duplicate keys, so these key strings must never match a key used by CanvasItem. The
        // builder also throws on null values, so a missing palette id is kept as the empty string
        // that stands for no palette.
        ImmutableMap<String, Object> properties = new ImmutableMap.Builder<String, Object>()
                .putAll(super.getSnapshot())
                .put(PAINT_COLOUR_ID_KEY, paintColourId)
                .put(PALETTE_ID_KEY, Strings.nullToEmpty(paletteId))
                .build();
        return properties;
    }

    @Override
    public void restoreSnapshot(Map<String, Object> properties)
    {
        super.restoreSnapshot(properties);
        // Unboxing throws a NullPointerException if the map has no colour id entry, so a restored
        // snapshot must carry this key.
        paintColourId = (Integer) properties.get(PAINT_COLOUR_ID_KEY);
        paletteId = (String) properties.get(PALETTE_ID_KEY);
    }

    @Override
    public <T> T acceptVisitor(CanvasItemVisitor<T> visitor)
    {
        return visitor.visitColourItem(this);
    }

    /**
     * The colour id and palette id are set together so an item never pairs an id with the wrong
     * palette.
     */
    void setPaintColourId(int newPaintColourId, String newPaletteId)
    {
        paintColourId = newPaintColourId;
        paletteId = newPaletteId;
    }

    public int getPaintColourId()
    {
        return paintColourId;
    }

    public String getPaletteId()
    {
        return paletteId;
    }

    public float getLabelFontSize()
    {
        return labelFontSize;
    }

    public CanvasPoint getLabelPadding()
    {
        return labelPadding;
    }
}
