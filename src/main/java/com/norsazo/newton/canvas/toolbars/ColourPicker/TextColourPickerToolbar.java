/*
 * A colour picker toolbar for a text item. Wheel, saturation and value changes post a
 * TextColourPickerPreview, and accept posts a TextColourPickerSelect; each pairs the item given to
 * setItem with the wheel's current colour. setItem must be called before any of these callbacks.
 * Each one checks the item with Guava's Preconditions.checkNotNull, which throws a
 * NullPointerException carrying the given message if the item is null.
 */
package com.norsazo.newton.canvas.toolbars.ColourPicker;

import android.view.View;

import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.TextItem;
import com.google.common.base.Preconditions;

public class TextColourPickerToolbar extends ColourPickerToolbar {

    @Override
    protected String getAnalyticsName() {
        return "TextColourPickerToolbar";
    }

    @Override
    public void onColorSelected(int color) {
        // The base reset of the saturation and value bars runs before the item check and before
        // the colour is read.
        super.onColorSelected(color);
        Preconditions.checkNotNull(item, "item must not be null when selecting a colour. Make sure to call setItem before calling onColorSelected");
        bus.post(new TextColourPickerPreview(item, getColourPicker().getColor()));
    }

    @Override
    public void onSaturationChanged(int saturation) {
        Preconditions.checkNotNull(item, "item must not be null when selecting a colour. Make sure to call setItem before calling onSaturationChanged");
        bus.post(new TextColourPickerPreview(item, getColourPicker().getColor()));
    }

    @Override
    public void onValueChanged(int value) {
        Preconditions.checkNotNull(item, "item must not be null when selecting a colour. Make sure to call setItem before calling onValueChanged");
        bus.post(new TextColourPickerPreview(item, getColourPicker().getColor()));
    }

    @Override
    public void onClick(View v) {
        Preconditions.checkNotNull(item, "item must not be null when selecting a colour. Make sure to call setItem before calling onClick");
        bus.post(new TextColourPickerSelect(item, getColourPicker().getColor()));
    }

    /**
     * Accepts only a TextItem, although the events carry it typed as a CanvasItem.
     */
    public void setItem(TextItem item) {
        this.item = item;
    }

    /**
     * Posted on each adjustment, while TextColourPickerSelect is posted only when accept is
     * pressed.
     */
    public class TextColourPickerPreview {
        public final CanvasItem item;
        public final int colour;

        public TextColourPickerPreview(CanvasItem item, int colour) {
            this.item = item;
            this.colour = colour;
        }
    }

    public class TextColourPickerSelect {
        public final CanvasItem item;
        public final int colour;

        public TextColourPickerSelect(CanvasItem item, int colour) {
            this.item = item;
            this.colour = colour;
        }
    }
}
