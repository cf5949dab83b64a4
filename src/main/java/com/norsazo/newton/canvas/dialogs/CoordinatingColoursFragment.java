/*
 * Shows the colour schemes that coordinate with one source colour inside a dialog window and
 * reports the colour the user taps. onCreateView loads the schemes for colourId from the
 * repository and builds one of two layouts, chosen by the first scheme's type: a horizontal row of
 * stripe cards or a vertical list of handpicked chips. While building, it works out the width that
 * the schemes need and resizes the host window to fit. setColourId and setPaletteId must be called
 * before the view is created. The hosting activity must implement ColourSelectionListener, which
 * onTouch calls when a chip is released.
 */
package com.norsazo.newton.canvas.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.ColourScheme;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.views.ColourSchemeView;
import com.norsazo.newton.canvas.views.HandpickedSchemeView;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.canvas.views.StripeCardView;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

/**
 * Displays schemes of coordinating colours.
 */
public class CoordinatingColoursFragment extends BaseFragment implements View.OnTouchListener {

    /**
     * Log tag, used when a help page cannot be found in the assets.
     */
    private static final String TAG = CoordinatingColoursFragment.class.getSimpleName();

    /**
     * Set in onAttach from the hosting activity; onTouch reports picked colours through it.
     */
    private ColourSelectionListener callback;

    /**
     * Source colour whose schemes are shown; it stays 0 if setColourId is not called before
     * onCreateView.
     */
    private int colourId;
    /**
     * Preferred palette that is reported with a picked colour, unless onTouch finds that the
     * colour is not in it.
     */
    private String paletteId;

    @Inject
    ColourDataRepository colourRepository;

    @Inject
    DataLocalization dataLocalization;

    @Override
    protected String getAnalyticsName() {
        return null;
    }

    public void setColourId(int colourId) {
        this.colourId = colourId;
    }

    public void setPaletteId(String paletteId) {
        this.paletteId = paletteId;
    }

    /**
     * Expects at least one scheme for colourId, because both prepareHelpButton and the layout
     * choice read schemes.get(0).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coordinating_colours, container, false);
        ViewGroup stripeScrollView = (ViewGroup) view.findViewById(R.id.stripe_scroll);
        ViewGroup stripeLayout = (ViewGroup) view.findViewById(R.id.stripe_layout);
        ViewGroup handpickedScrollView = (ViewGroup) view.findViewById(R.id.handpicked_scroll);
        ViewGroup handpickedLayout = (ViewGroup) view.findViewById(R.id.handpicked_layout);

        List<ColourScheme> schemes = colourRepository.getSchemesForColourId(colourId);

        prepareHelpButton((Button) view.findViewById(R.id.button_help), schemes);

        // Small chip at the top that shows the source colour itself.
        PaintColourView sourceColour = (PaintColourView) view.findViewById(R.id.source_colour_view);
        sourceColour.setLabelFormat(getString(R.string.chipLabelSingle));
        sourceColour.setColour(dataLocalization, colourRepository.getColourWithId(colourId));
        sourceColour.setSize(PaintColourView.ChipSize.SMALL);

        // Vigorously sum the width of each colour chip view in order to enforce a width for the dialog window
        int widthOfSchemes = 0;
        // Starts false so that a separator is placed only between two schemes and never before the
        // first one.
        boolean applySeparator = false;

        // The type of the first scheme decides how all schemes are shown
        if (schemes.get(0).getSchemeType() == ColourScheme.SchemeType.STRIPE_CARD) {
            // Stripe cards sit side by side, so the total width is the sum of each card plus each
            // separator and its two margins. Example: cards 200 and 300 wide, with a margin of 8
            // and a thickness of 1, give 200 + 17 + 300 = 517.
            stripeScrollView.setVisibility(View.VISIBLE);
            int separatorWidth = getResources().getDimensionPixelSize(R.dimen.coordinating_separator_thickness);
            int separatorMargin = getResources().getDimensionPixelOffset(R.dimen.coordinating_separator_stripe_margin);
            int separatorBottomMargin =
                    getResources().getDimensionPixelOffset(R.dimen.coordinating_separator_bottom_margin);
            // The margins are set on this params object on each pass, and each separator takes its
            // own copy, so each keeps the title height of the scheme after it.
            LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(separatorWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            // Views are collected in order and added to stripeLayout after the loop.
            List<View> colourSchemeViews = Lists.newArrayList();
            for (ColourScheme scheme : schemes) {
                // The scheme name is passed through the custom scheme names key-value array to get
                // its localized form, which also sets the title height.
                String schemeName = dataLocalization.localizedValue(scheme.getName(), R.array.keyvalue_customSchemeNames);
                // The title height becomes the separator's top margin, so the separator line
                // starts below the scheme titles.
                int titleHeight = ColourSchemeView.getTitleHeight(getResources(), schemeName);
                separatorParams.setMargins(separatorMargin, titleHeight, separatorMargin, separatorBottomMargin);
                if (applySeparator) {
                    View separator = new View(getActivity());
                    separator.setBackgroundColor(getResources().getColor(R.color.newton_light_grey));
                    separator.setLayoutParams(new LinearLayout.LayoutParams(separatorParams));
                    colourSchemeViews.add(separator);
                    widthOfSchemes += separatorMargin * 2 + separatorWidth;
                }
                else {
                    applySeparator = true;
                }
                List<List<Colour>> coordinatingStripes = createCoordinatingStripes(scheme);
                ColourSchemeView colourSchemeView = new ColourSchemeView(getActivity());
                colourSchemeView.setCoordinatingColoursByStripe(dataLocalization,
                        coordinatingStripes,
                        schemeName,
                        this);
                colourSchemeViews.add(colourSchemeView);
                widthOfSchemes += colourSchemeView.getSchemeWidth();
            }
            for (View colourSchemeView : colourSchemeViews) {
                stripeLayout.addView(colourSchemeView);
            }
        }
        else {
            // Handpicked schemes are stacked vertically with full-width horizontal separators. The
            // dialog only has to be as wide as the widest scheme, so here the width is a maximum
            // and not a sum. Example: widths 250, 320 and 280 give 320.
            handpickedScrollView.setVisibility(View.VISIBLE);
            int separatorHeight = getResources().getDimensionPixelSize(R.dimen.coordinating_separator_thickness);
            int separatorMargin = getResources().getDimensionPixelOffset(R.dimen.coordinating_separator_chip_margin);
            LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    separatorHeight);
            // These margins never change, so every separator can share this one params object.
            separatorParams.setMargins(separatorMargin, separatorMargin, separatorMargin, separatorMargin);
            for (ColourScheme scheme : schemes) {
                if (applySeparator) {
                    View separator = new View(getActivity());
                    separator.setBackgroundColor(getResources().getColor(R.color.newton_light_grey));
                    separator.setLayoutParams(separatorParams);
                    handpickedLayout.addView(separator);
                }
                else {
                    applySeparator = true;
                }
                // The scheme's stripes are flattened into a single list of chips.
                List<Colour> coordinatingColours = getHandpickedSchemeColours(scheme);
                HandpickedSchemeView schemeView = new HandpickedSchemeView(getActivity());
                schemeView.setCoordinatingColours(dataLocalization,
                        coordinatingColours,
                        dataLocalization.localizedValue(scheme.getName(), R.array.keyvalue_customSchemeNames),
                        this);
                widthOfSchemes = Math.max(widthOfSchemes, schemeView.getSchemeWidth());
                handpickedLayout.addView(schemeView);
            }
        }

        // Runs for both layouts, after every scheme width is known.
        updateDialogSize(widthOfSchemes);

        return view;
    }

    /**
     * Decides the help page from the first scheme's name, split on "::". With two or more parts,
     * the first part names an asset page. With exactly one part, for example a name that has no
     * "::", the shared raw page is used. A null name gives no parts, and the button is hidden.
     */
    private void prepareHelpButton(Button helpButton, List<ColourScheme> schemes) {
        ColourScheme firstScheme = schemes.get(0);

        String firstSchemeName = firstScheme.getName();
        String[] schemeNameParts;
        if (firstSchemeName != null) {
            schemeNameParts = firstSchemeName.split("::");
        }
        else {
            schemeNameParts = new String[0];
        }

        String helpFileUrl = null;
        if (schemeNameParts.length > 1) {
            // Prefer a help file in the current language, then fall back to the generic one
            String[] helpFilePaths = {String.format("coordinating_colours/%s-%s.html",
                    schemeNameParts[0],
                    getResources().getConfiguration().locale.getLanguage()),
                                      String.format("coordinating_colours/%s.html",
                                              schemeNameParts[0])};
            AssetManager assetManager = getResources().getAssets();
            for (String helpFilePath : helpFilePaths) {
                try {
                    // The asset is opened and closed again only to test that it exists. An
                    // IOException logs a warning and moves on to the next candidate.
                    assetManager.open(helpFilePath).close();
                    // break keeps the first path that exists, so the page for the current language
                    // wins over the generic one. Example: a first part of "Family" and the
                    // language "fr" tries coordinating_colours/Family-fr.html, then
                    // coordinating_colours/Family.html.
                    helpFileUrl = String.format("file:///android_asset/%s", helpFilePath);
                    break;
                } catch (IOException ex) {
                    Log.w(TAG, "Unable to find coordinating colours help file.", ex);
                }
            }
        }
        else if (schemeNameParts.length == 1) {
            helpFileUrl = "file:///android_res/raw/coordinating_colours.html";
        }

        // No page was found, or the name had no parts, so the button is removed from the layout.
        if (helpFileUrl == null) {
            helpButton.setVisibility(View.GONE);
        }
        else {
            // A final copy, so the click listener can capture the URL.
            final String helpUrl = helpFileUrl;
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new WebView that loads the page and shows it in an alert
                    // dialog; OK has no listener, so it only closes the dialog.
                    WebView browser = new WebView(getActivity());
                    browser.loadUrl(helpUrl);
                    new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.title_coordinating_colours_help))
                            .setPositiveButton(getString(android.R.string.ok), null)
                            .setView(browser)
                            .create()
                            .show();
                }
            });
        }
    }

    /**
     * Sets the window width to the schemes' width plus a shadow offset on each side, capped at the
     * display width, and makes the height fill the parent. Example: a width of 517 with an offset
     * of 12 on a 480-pixel display gives min(541, 480) = 480. The current attributes are copied
     * first, so the other window settings stay as they were.
     */
    private void updateDialogSize(int widthOfSchemes) {
        int dialogShadowOffset = getResources().getDimensionPixelOffset(R.dimen.dialog_shadow_offset);
        Window window = getActivity().getWindow();
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        int dialogWidth = Math.min(widthOfSchemes + dialogShadowOffset * 2, size.x);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.width = dialogWidth;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Resolves each stripe's colour ids into Colour objects, one list per stripe, keeping the
     * scheme's order.
     */
    private List<List<Colour>> createCoordinatingStripes(ColourScheme colourScheme) {
        List<List<Colour>> coordinatingStripes = Lists.newArrayList();

        for (List<Integer> stripe : colourScheme.getCoordinatingColourIdsByStripe()) {
            List<Colour> colours = Lists.newArrayList();
            for (Integer currentColourId : stripe) {
                colours.add(colourRepository.getColourWithId(currentColourId));
            }
            coordinatingStripes.add(colours);
        }

        return coordinatingStripes;
    }

    /**
     * Resolves every id of every stripe into one flat list, going stripe by stripe.
     */
    private List<Colour> getHandpickedSchemeColours(ColourScheme scheme) {
        List<Colour> coordinatingColours = Lists.newArrayList();
        for (List<Integer> stripe : scheme.getCoordinatingColourIdsByStripe()) {
            for (Integer currentColourId : stripe) {
                coordinatingColours.add(colourRepository.getColourWithId(currentColourId));
            }
        }
        return coordinatingColours;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only stripe cards and single paint chips take part; touches on any other view are not
        // consumed.
        if (!(view instanceof StripeCardView || view instanceof PaintColourView)) {
            return false;
        }

        Colour colour = null;
        switch (event.getAction()) {
        // touch down code
            case MotionEvent.ACTION_DOWN:
                // Consuming the down event is what makes the view deliver the matching up event.
                return true;

        // touch up code
            case MotionEvent.ACTION_UP:
                if (view instanceof StripeCardView) {
                    StripeCardView stripeCardView = (StripeCardView) view;
                    // A stripe card holds several chips, so the chip is found from the vertical
                    // position of the touch.
                    colour = stripeCardView.getColourOfChipAt(event.getY());
                }
                else {
                    PaintColourView paintColourView = (PaintColourView) view;
                    colour = paintColourView.getColour();
                }

                // A missing colour or Colour.NONE picks nothing, and the event is not consumed.
                if (colour != null && colour != Colour.NONE) {
                    List<String> paletteSystems =
                            colourRepository.getAnyPaletteSystemsContainingColourId(colour.getId());
                    String paletteToUse = paletteId;
                    // Keeps paletteId when it contains the colour or when no palette contains it;
                    // otherwise the first listed palette is used. Example: paletteId "A" with the
                    // palettes ["B", "C"] reports "B".
                    if (!paletteSystems.contains(paletteId) && !paletteSystems.isEmpty()) {
                        paletteToUse = paletteSystems.get(0);
                    }
                    callback.colourPicked(colour.getId(), paletteToUse);
                    return true;
                }
                return false;
        }
        // Every other action, such as a move or a cancel, is left unconsumed.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity must implement ColourSelectionListener. If it does not, the cast fails
            // and the exception is thrown again with a message that names the activity.
            callback = (ColourSelectionListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ColourSelectionListener");
        }
    }
}
