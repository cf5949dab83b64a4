/*
 * A vertical view showing a colour scheme: an optional title above a horizontal row of
 * StripeCardViews, one for each stripe of colours. setCoordinatingColoursByStripe fills the title
 * and the row. getSchemeWidth and the static getTitleHeight compute sizes from the same dimension
 * resources, so space for a scheme can be sized from its stripe count and name. Each card takes
 * its stripe width plus a spacing margin on both sides.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;

import java.util.List;

public class ColourSchemeView extends LinearLayout {
    /**
     * The stripe card's width and margin in pixels, read once from resources in the constructor.
     */
    private final int stripeWidth;
    private final int stripeCardSpacing;
    private TextView titleView;
    /**
     * Kept so that stripe cards can be created later in setCoordinatingColoursByStripe.
     */
    private Context context;
    private LinearLayout stripeView;

    public ColourSchemeView(Context context) {
        super(context);
        stripeWidth = getResources().getDimensionPixelSize(R.dimen.stripe_card_width);
        stripeCardSpacing = getResources().getDimensionPixelSize(R.dimen.stripe_card_spacing);

        this.context = context;
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextAppearance(context, R.style.ControlsFragmentSectionHeaderTitle);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title gets two lines, ellipsized at the end, so long names keep a fixed title height
        // that getTitleHeight accounts for.
        titleView.setLines(2);
        LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleViewParams.topMargin = getResources().getDimensionPixelSize(R.dimen.coordinating_scheme_title_top_margin);
        addView(titleView, titleViewParams);

        stripeView = new LinearLayout(context);
        stripeView.setOrientation(LinearLayout.HORIZONTAL);
        addView(stripeView);
    }

    /**
     * New cards are appended to any already in the row, so calling this again adds more cards and
     * does not replace the old ones.
     */
    public void setCoordinatingColoursByStripe(DataLocalization dataLocalization, List<List<Colour>> coordinatingStripes, String schemeName, OnTouchListener onTouchListener) {
        if (schemeName != null && schemeName.length() > 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(schemeName);
            // This width matches getSchemeWidth for the same count. For example, 3 stripes of 100
            // px with 8 px spacing give 3 × (100 + 16) = 348 px.
            titleView.setWidth(coordinatingStripes.size() * (stripeWidth + stripeCardSpacing * 2));
        } else {
            titleView.setVisibility(View.GONE);
        }
        // One params object is shared by every card: a fixed width, the row's height, and the
        // spacing as a margin on all four sides.
        LinearLayout.LayoutParams stripeCardLayoutParams = new LinearLayout.LayoutParams(stripeWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        stripeCardLayoutParams.setMargins(stripeCardSpacing, stripeCardSpacing, stripeCardSpacing, stripeCardSpacing);
        for (List<Colour> stripe : coordinatingStripes) {
            StripeCardView stripeCardView = new StripeCardView(context);
            stripeCardView.setOnTouchListener(onTouchListener);
            stripeCardView.setAddColourNames(true);
            stripeCardView.setColours(dataLocalization, stripe);
            stripeView.addView(stripeCardView, stripeCardLayoutParams);
        }
    }

    /**
     * Computes the height above the stripes without a view instance. A null or empty name means no
     * title, matching setCoordinatingColoursByStripe, so only the title's bottom padding and the
     * separator margin are counted.
     */
    public static int getTitleHeight(Resources resources, String schemeName) {
        int height;
        if (schemeName == null || schemeName.length() == 0) {
            height = resources.getDimensionPixelOffset(R.dimen.controls_fragment_section_header_title_padding_bottom)
                    + resources.getDimensionPixelOffset(R.dimen.coordinating_separator_top_margin);
        } else {
            Paint paint = new Paint();
            paint.setTextSize(resources.getDimensionPixelSize(R.dimen.controls_fragment_section_header_title_text_size));

            Rect bounds = new Rect();
            // Measures a three-character sample string at the title text size to get the text
            // height.
            paint.getTextBounds("A\nB", 0, 3, bounds);

            // Adds the title's top and bottom padding, the title's top margin from the
            // constructor, the cards' top spacing margin and the separator margin.
            height = bounds.height()
                    + resources.getDimensionPixelOffset(R.dimen.controls_fragment_section_header_title_padding_top)
                    + resources.getDimensionPixelOffset(R.dimen.controls_fragment_section_header_title_padding_bottom)
                    + resources.getDimensionPixelSize(R.dimen.coordinating_scheme_title_top_margin)
                    + resources.getDimensionPixelSize(R.dimen.stripe_card_spacing)
                    + resources.getDimensionPixelOffset(R.dimen.coordinating_separator_top_margin);

        }
        return height;
    }

    /**
     * Counts every child in the row, including cards from repeated calls. Three cards with the
     * sizes above give 348 px, equal to the title width.
     */
    public int getSchemeWidth() {
        int numberOfStripesInScheme = stripeView.getChildCount();
        return numberOfStripesInScheme * stripeWidth
                + (numberOfStripesInScheme * 2 * stripeCardSpacing);
    }
}
