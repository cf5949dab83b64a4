/*
 * A saturation bar that can be linked to a ColorPicker with setColourPicker. Once linked, it
 * pushes its colour into the wheel's centre and into the value and opacity bars when a touch
 * starts. After every touch event it reports its colour to its saturation listener.
 */
package com.norsazo.newton.canvas.toolbars.ColourPicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;

public class ColourPickerSaturationBar extends SaturationBar {

    private ColorPicker colourPicker;

    public ColourPickerSaturationBar(Context context) {
        super(context);
    }

    public ColourPickerSaturationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColourPickerSaturationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class handles the touch first, so getColor() below returns the colour after
        // this event.
        boolean result = super.onTouchEvent(event);

        // The wheel is updated only when a touch begins, and only when a picker has been linked.
        // Otherwise this step is skipped.
        if (colourPicker != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            colourPicker.setNewCenterColor(getColor());
            colourPicker.changeValueBarColor(getColor());
            colourPicker.changeOpacityBarColor(getColor());
        }

        // This runs for every action, not only down, and it passes the bar's colour rather than a
        // saturation. A listener must already be set, as ColourPickerToolbar.onViewCreated does.
        getOnSaturationChangedListener().onSaturationChanged(getColor());
        return result;
    }

    public void setColourPicker(ColorPicker colourPicker) {
        this.colourPicker = colourPicker;
    }
}
