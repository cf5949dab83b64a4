/*
 * Edits a canvas's project name, customer, notes and background colour, and turns user actions
 * into bus events. When a text field loses focus, and again in executeCloseActions, its edits are
 * written to the canvas, wrapped in an UpdateCanvasCommand and registered with the undo manager.
 * The spinner and the share and export buttons only post events. setCanvas and setUndoManager must
 * be called before the view is built or edited, because onCreateView reads the canvas once and
 * every commit goes through the undo manager.
 */
package com.norsazo.newton.canvas.toolbars;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.UndoManager;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.commands.UpdateCanvasCommand;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.util.ArrayList;

import javax.inject.Inject;

public class ProjectPropertiesToolbar extends ToolbarFragment implements View.OnClickListener {

    /**
     * Filled in by the Dagger members injector, and used for every event this toolbar posts.
     */
    @Inject
    Bus bus;
    /**
     * Assigned only in onCreateView. setUserVisible, onClick, getExportedProjectTitle and
     * executeCloseActions all dereference them, so those must run after the view exists.
     */
    EditText projectNameView, customerNameView, notesView;
    private UndoManager undoManager;
    private Spinner backgroundSpinner;

    public class BackgroundColourPickerToolbarRequested {
    }

    public class BackgroundColourSpinnerChanged {
        public final int backgroundColourId;

        public BackgroundColourSpinnerChanged(int backgroundColourId) {
            this.backgroundColourId = backgroundColourId;
        }
    }

    public class TitleChanged {
    }

    public class ShareCanvasPressedEvent {
        public final String projectName;

        public ShareCanvasPressedEvent(String projectName) {
            this.projectName = projectName;
        }
    }

    public class ExportDigitalPalettePressedEvent {
        public final String projectName;
        public final String projectNotes;

        public ExportDigitalPalettePressedEvent(String projectName, String projectNotes) {
            this.projectName = projectName;
            this.projectNotes = projectNotes;
        }
    }

    @Override
    protected String getAnalyticsName() {
        return "ProjectPropertiesToolbar";
    }

    /**
     * Starts as Canvas.NONE until setCanvas is called, and the text fields copy its values only
     * once, in onCreateView.
     */
    private Canvas canvas = Canvas.NONE;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_properties, container, false);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.title_project_properties);

        projectNameView = (EditText) view.findViewById(R.id.project_name);
        projectNameView.setText(canvas.getTitle());
        projectNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // The command is constructed before the setter runs, and recordSnapshot is called
                // after it. A command is registered on every focus loss, even when the text is
                // unchanged.
                if (!hasFocus) {
                    UpdateCanvasCommand updateProjectCommand = new UpdateCanvasCommand(canvas);
                    canvas.setTitle(projectNameView.getText().toString());
                    updateProjectCommand.recordSnapshot();
                    undoManager.register(updateProjectCommand);
                    bus.post(new TitleChanged());
                }
            }
        });

        customerNameView = (EditText) view.findViewById(R.id.customer_name);
        customerNameView.setText(canvas.getCustomer());
        customerNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    UpdateCanvasCommand updateProjectCommand = new UpdateCanvasCommand(canvas);
                    canvas.setCustomer(customerNameView.getText().toString());
                    updateProjectCommand.recordSnapshot();
                    undoManager.register(updateProjectCommand);
                    // A customer edit also posts TitleChanged, matching executeCloseActions, which
                    // treats a customer change as a title change.
                    bus.post(new TitleChanged());
                }
            }
        });

        notesView = (EditText) view.findViewById(R.id.project_notes);
        notesView.setText(canvas.getNotes());
        notesView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    UpdateCanvasCommand updateProjectCommand = new UpdateCanvasCommand(canvas);
                    canvas.setNotes(notesView.getText().toString());
                    updateProjectCommand.recordSnapshot();
                    // Notes commit to the undo stack but post no event.
                    undoManager.register(updateProjectCommand);
                }
            }
        });

        initializeSpinner(view);

        view.findViewById(R.id.action_share).setOnClickListener(this);
        view.findViewById(R.id.action_export_digital_palette).setOnClickListener(this);
        return view;
    }

    /**
     * Builds the entries as six fixed greys from white to black, then the canvas colour if no
     * equal entry exists, then the MORE_COLOURS entry last. For example, a background of
     * 0xFF336699 gives eight entries: that colour sits at position 6 and MORE_COLOURS at position
     * 7.
     */
    private void initializeSpinner(View view) {
        backgroundSpinner = (Spinner) view.findViewById(R.id.choose_background_spinner);

        ArrayList<SpinnerColour> entries = Lists.newArrayList();
        entries.add(new SpinnerColour(Color.argb(0xff, 0xff, 0xff, 0xff)));
        entries.add(new SpinnerColour(Color.argb(0xff, 0xdc, 0xdc, 0xdc)));
        entries.add(new SpinnerColour(Color.argb(0xff, 0xaa, 0xaa, 0xaa)));
        entries.add(new SpinnerColour(Color.argb(0xff, 0x7f, 0x7f, 0x7f)));
        entries.add(new SpinnerColour(Color.argb(0xff, 0x54, 0x54, 0x54)));
        entries.add(new SpinnerColour(Color.argb(0xff, 0x00, 0x00, 0x00)));

        if (!entries.contains(new SpinnerColour(canvas.getBackgroundColour()))) {
            entries.add(new SpinnerColour(canvas.getBackgroundColour()));
        }
        entries.add(ColourSpinnerAdapter.MORE_COLOURS);
        backgroundSpinner.setAdapter(new ColourSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, entries));

        setSelectedColour(canvas.getBackgroundColour());

        backgroundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                SpinnerColour selectedItem = (SpinnerColour) parent.getItemAtPosition(pos);
                // The MORE_COLOURS entry only asks for the picker toolbar, and no colour is posted
                // for it.
                if (selectedItem instanceof ColourSpinnerAdapter.MoreColoursSpinnerColour) {
                    bus.post(new BackgroundColourPickerToolbarRequested());
                } else {
                    // MORE_COLOURS is a single static entry, so this records the chosen colour on
                    // the one instance every ColourSpinnerAdapter shares.
                    ColourSpinnerAdapter.MORE_COLOURS.setColour(selectedItem.getColour());
                    bus.post(new BackgroundColourSpinnerChanged(selectedItem.getColour()));
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Scans every entry, MORE_COLOURS included, and selects the first one whose colour equals the
     * argument. If nothing matches it falls back to index 0, the white entry; for example
     * 0xFF000000 selects index 5.
     */
    private void setSelectedColour(int colour) {
        int selectedIndex = 0;
        for (int i = 0; i < backgroundSpinner.getCount(); i++) {
            if (((SpinnerColour) backgroundSpinner.getItemAtPosition(i)).getColour() == colour) {
                selectedIndex = i;
                break;
            }
        }
        backgroundSpinner.setSelection(selectedIndex);
    }

    public void setUndoManager(UndoManager undoManager) {
        this.undoManager = undoManager;
    }

    /**
     * Both parts are trimmed, and the customer is prefixed only when it is non-empty. "North
     * Office" and "Kitchen" give "North Office - Kitchen"; an empty customer gives just "Kitchen";
     * an empty project gives "North Office - ".
     */
    private String getExportedProjectTitle() {
        String customerName = customerNameView.getText().toString().trim();
        String projectName = projectNameView.getText().toString().trim();

        if (customerName.length() > 0) {
            projectName = String.format("%s - %s", customerName, projectName);
        }

        return projectName;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, and any other id is ignored. The export event gets the
        // combined title but untrimmed notes.
        if (v.getId() == R.id.action_share) {
            bus.post(new ProjectPropertiesToolbar.ShareCanvasPressedEvent(getExportedProjectTitle()));
        } else if (v.getId() == R.id.action_export_digital_palette) {
            bus.post(new ProjectPropertiesToolbar.ExportDigitalPalettePressedEvent(
                    getExportedProjectTitle(), notesView.getText().toString()));
        }
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        super.setUserVisible(isVisibleToUser);

        if (!isVisibleToUser) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The token identifies the window, so the keyboard is hidden whichever of the three
            // fields had focus.
            imm.hideSoftInputFromWindow(projectNameView.getWindowToken(), 0);
        }
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Commits whatever is still in the fields when the toolbar is closed, because a field may not
     * have lost focus first. Each value is compared with the canvas, and only the ones that differ
     * are set. The three values are read untrimmed, and getTitle, getCustomer and getNotes must be
     * non-null for the comparisons.
     */
    @Override
    public void executeCloseActions() {
        String projectName = projectNameView.getText().toString();
        String customerName = customerNameView.getText().toString();
        String notes = notesView.getText().toString();

        UpdateCanvasCommand updateProjectCommand = new UpdateCanvasCommand(canvas);

        // Holds at most one event, so a change to both title and customer still posts TitleChanged
        // only once.
        TitleChanged titleChanged = null;

        if (!canvas.getTitle().equals(projectName)) {
            canvas.setTitle(projectName);
            titleChanged = new TitleChanged();
        }
        if (!canvas.getCustomer().equals(customerName)) {
            canvas.setCustomer(customerName);
            titleChanged = new TitleChanged();
        }
        if(!canvas.getNotes().equals(notes)) {
            canvas.setNotes(notes);
        }

        updateProjectCommand.recordSnapshot();

        // Registered even when no field differed.
        undoManager.register(updateProjectCommand);

        if (titleChanged != null) {
            bus.post(titleChanged);
        }
    }

    @Override
    void invalidate() {
        super.invalidate();
        // Re-syncs the selection to the canvas background without rebuilding the entries. A colour
        // that is not already listed therefore falls back to index 0.
        setSelectedColour(canvas.getBackgroundColour());
    }
}
