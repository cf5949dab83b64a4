/*
 * Turns colour picker changes into bus events for a background colour. Each wheel, saturation or
 * value change posts a BackgroundColourPickerPreview with the wheel's current colour, and the
 * accept button posts a BackgroundColourPickerSelect. Cancel and closing events come from
 * ColourPickerToolbar.
 */
package com.norsazo.newton.canvas.toolbars.ColourPicker;

import android.view.View;

public class BackgroundColourPickerToolbar extends ColourPickerToolbar {
    @Override
    protected String getAnalyticsName() {
        return "BackgroundColourPickerToolbar";
    }

    @Override
    public void onColorSelected(int color) {
        // The base step runs first because it may reset the saturation and value bars, and the
        // colour is read only after that.
        super.onColorSelected(color);
        bus.post(new BackgroundColourPickerPreview(getColourPicker().getColor()));
    }

    @Override
    public void onSaturationChanged(int saturation) {
        bus.post(new BackgroundColourPickerPreview(getColourPicker().getColor()));
    }

    @Override
    public void onValueChanged(int value) {
        bus.post(new BackgroundColourPickerPreview(getColourPicker().getColor()));
    }

    @Override
    public void onClick(View v) {
        bus.post(new BackgroundColourPickerSelect(getColourPicker().getColor()));
    }

    /**
     * This is an inner class, not a static one, so instances are created from within a toolbar
     * instance.
     */
    public class BackgroundColourPickerPreview {
        public final int colour;

        public BackgroundColourPickerPreview(int colour) {
            this.colour = colour;
        }
    }

    public class BackgroundColourPickerSelect {
        public final int colour;

        public BackgroundColourPickerSelect(int colour) {
            this.colour = colour;
        }
    }
}
