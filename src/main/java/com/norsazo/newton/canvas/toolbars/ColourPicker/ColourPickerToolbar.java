/*
 * A base fragment for colour picker toolbars. It inflates a layout holding a ColorPicker wheel
 * with custom saturation and value bars, wires the bars to the wheel, and routes their callbacks
 * and the accept button to itself. Cancel and closing events go out on an injected Otto Bus.
 * Subclasses supply the saturation, value and accept handlers that turn the wheel colour into
 * their own events. An initial colour given by setInitialColour takes effect only if it is set
 * before the view is created.
 */
package com.norsazo.newton.canvas.toolbars.ColourPicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.toolbars.ToolbarFragment;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public abstract class ColourPickerToolbar extends ToolbarFragment implements ColorPicker.OnColorSelectedListener, View.OnClickListener, SaturationBar.OnSaturationChangedListener, ValueBar.OnValueChangedListener {
    /**
     * Opaque black and white as ARGB ints, compared against the bar colours in onColorSelected.
     */
    final private int COLOUR_BLACK = 0xFF000000;
    final private int COLOUR_WHITE = 0xFFFFFFFF;
    @Inject
    Bus bus;
    /**
     * Null until setInitialColour is called, and read only in onViewCreated.
     */
    private Integer initialColour;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_colour_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final ColorPicker picker = getColourPicker();
        ColourPickerSaturationBar saturationBar = getSaturationBar();
        // Both bars need the picker so that their touches can update the wheel's centre. Without
        // it they skip that step.
        saturationBar.setColourPicker(picker);
        saturationBar.setOnSaturationChangedListener(this);
        ColourPickerValueBar valueBar = getValueBar();
        valueBar.setColourPicker(picker);
        valueBar.setOnValueChangedListener(this);

        Button acceptButton = (Button) view.findViewById(R.id.button_accept);
        acceptButton.setOnClickListener(this);

        Button cancelButton = (Button) view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new ColourPickerCancelled());
            }
        });

        picker.setShowOldCenterColor(false);
        picker.setTouchAnywhereOnColorWheelEnabled(true);
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);
        picker.setOnColorSelectedListener(this);

        // Set after the bars and the listener are attached to the wheel, so the colour is applied
        // with them in place.
        if (initialColour != null) {
            picker.setColor(initialColour);
        }
    }

    /**
     * This works only while the fragment's view exists. It is called from onViewCreated and from
     * the callbacks that the view's widgets trigger.
     */
    private ColourPickerValueBar getValueBar() {
        View view = getView();
        assert view != null;
        return (ColourPickerValueBar) view.findViewById(R.id.value_bar);
    }

    private ColourPickerSaturationBar getSaturationBar() {
        View view = getView();
        assert view != null;
        return (ColourPickerSaturationBar) view.findViewById(R.id.saturation_bar);
    }

    protected ColorPicker getColourPicker() {
        View view = getView();
        assert view != null;
        return (ColorPicker) view.findViewById(R.id.color_picker);
    }

    @Override
    public void onColorSelected(int color) {
        ColourPickerSaturationBar saturationBar = getSaturationBar();
        ColourPickerValueBar valueBar = getValueBar();
        if (saturationBar.getColor() == COLOUR_WHITE) {
            saturationBar.setSaturation(1f);
        }

        if (valueBar.getColor() == COLOUR_BLACK) {
            valueBar.setValue(1f);
        }
    }

    /**
     * The accept-button handler. It does nothing here, and each subclass shown posts its own
     * Select event.
     */
    public void onClick(View v) {
        // Subclasses should override.
    }

    @Override
    public void executeCloseActions() {
        bus.post(new ColourPickerClosing());
    }

    /**
     * A bus event with no data; subscribers react to its type alone. ColourPickerCancelled below
     * works the same way.
     */
    public class ColourPickerClosing {
    }

    public class ColourPickerCancelled {
    }

    /**
     * This takes effect only if called before onViewCreated; after that the wheel is not updated.
     */
    public void setInitialColour(int colour) {
        initialColour = colour;
    }
}
