/*
 * A value bar that, once linked to a ColorPicker, pushes its colour into the wheel's centre and
 * the opacity bar when a touch starts. After every touch event it reports that colour to its value
 * listener.
 */
package com.norsazo.newton.canvas.toolbars.ColourPicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.ValueBar;

public class ColourPickerValueBar extends ValueBar {
    private ColorPicker colourPicker;

    public ColourPickerValueBar(Context context) {
        super(context);
    }

    public ColourPickerValueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColourPickerValueBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class handles the touch first, so getColor() reflects this event.
        boolean result = super.onTouchEvent(event);

        // Unlike the saturation bar, this one updates only the centre and the opacity bar, since
        // it is itself the value bar.
        if (colourPicker != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            colourPicker.setNewCenterColor(getColor());
            colourPicker.changeOpacityBarColor(getColor());
        }

        // This runs for every action and passes the bar's colour. It needs the listener that
        // ColourPickerToolbar sets.
        getOnValueChangedListener().onValueChanged(getColor());
        return result;
    }

    public void setColourPicker(ColorPicker colourPicker) {
        this.colourPicker = colourPicker;
    }
}
