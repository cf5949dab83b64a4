/*
 * Hosts a full-window palette picker whose ColourPaletteFragment comes from the layout. Callers
 * build the launch Intent with createIntent, and onCreate gives the fragment the palette key, the
 * optional colour being replaced and the palette's mood filter names. colourPicked ends the
 * activity through Extras. The selected filter survives recreation as an index into
 * moodFilterNames: onSaveInstanceState stores it, and onRestoreInstanceState, which Android calls
 * after onCreate has filled the list, looks it up.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.Extras;
import com.google.common.base.Preconditions;

import java.util.List;

import javax.inject.Inject;

public class MainPaletteDialog extends BaseActivity implements ColourSelectionListener {

    private static final String PALETTE_KEY = "com.norsazo.newton.PALETTE_KEY";
    private static final String REPLACED_COLOUR_ID = "com.norsazo.newton.REPLACED_COLOUR_ID";
    private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";

    private ColourPaletteFragment colourPaletteFragment;

    @Inject
    ColourDataRepository colourDataRepository;

    @Inject
    DataLocalization dataLocalization;

    List<String> moodFilterNames;

    /**
     * Preconditions.checkNotNull throws NullPointerException for a null key, so onCreate can rely
     * on PALETTE_KEY being present in the extras.
     */
    public static Intent createIntent(final Context ctx, final String paletteKey) {
        final Intent intent = new Intent(ctx, MainPaletteDialog.class);
        intent.putExtra(PALETTE_KEY, Preconditions.checkNotNull(paletteKey));
        return intent;
    }

    public static Intent createIntent(final Context ctx, final String paletteKey,
            final int colourId) {
        // Reuses the one-argument form so the palette key check also applies here.
        final Intent intent = createIntent(ctx, paletteKey);
        intent.putExtra(REPLACED_COLOUR_ID, colourId);
        return intent;
    }

    @Override
    protected String getAnalyticsName() {
        return "MainColourPaletteDialog";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_palette);

        // The fragment is declared in dialog_main_palette, so this lookup has to come after
        // setContentView.
        colourPaletteFragment = (ColourPaletteFragment) getFragmentManager().findFragmentById(
                R.id.palette);
        // -1 is what the fragment receives when the Intent came from the overload without a colour
        // id.
        final int replacedColourId = getIntent().getIntExtra(REPLACED_COLOUR_ID, -1);
        colourPaletteFragment.setReplacedColourId(replacedColourId);

        final String paletteKey = getIntent().getStringExtra(PALETTE_KEY);
        moodFilterNames = colourDataRepository.getMoodFilterNames(paletteKey);

        colourPaletteFragment.setPaletteKey(paletteKey);
        setTitle(dataLocalization.getLocalizedPaletteName(paletteKey));

        colourPaletteFragment.setMoodFilterNames(moodFilterNames);
        // The first mood filter starts selected; if the repository returns an empty list, get(0)
        // throws IndexOutOfBoundsException.
        colourPaletteFragment.setSelectedMoodFilterName(moodFilterNames.get(0));

        setFinishOnTouchOutside(false);

        final Window window = getWindow();
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting and changes only
        // width and height, so the window fills the screen.
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The stored int is the fragment's selected filter index, so a saved 2 selects
        // moodFilterNames.get(2) from the list rebuilt in onCreate for the same palette key.
        if (savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
            colourPaletteFragment.setSelectedMoodFilterName(moodFilterNames.get(savedInstanceState
                    .getInt(STATE_SELECTED_NAVIGATION_ITEM)));
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_NAVIGATION_ITEM,
                colourPaletteFragment.getSelectedFilterIndex());
    }

    @Override
    public void colourPicked(final int colourId, final String paletteId) {
        Extras.finishWithResultFromColourId(this, colourId, paletteId);
    }
}
