/*
 * Hosts the search layout and finishes with the picked colour as its result. colourPicked, called
 * by any child that treats this activity as its ColourSelectionListener, passes the colour id and
 * palette id to Extras.
 */
package com.norsazo.newton.canvas.dialogs;

import android.os.Bundle;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.Extras;

public class SearchDialog extends BaseActivity implements ColourSelectionListener {

    @Override
    protected String getAnalyticsName() {
        return "SearchDialog";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_search);
        setTitle(R.string.title_search);
    }

    @Override
    public void colourPicked(int colourId, String paletteId) {
        Extras.finishWithResultFromColourId(this, colourId, paletteId);
    }
}
