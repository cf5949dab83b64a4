/*
 * Lays out an optional two-line scheme title above a horizontal row of small paint colour chips.
 * setCoordinatingColours fills the row and sizes the title to the row's width, using the same
 * per-chip width that getSchemeWidth reports.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;

import java.util.List;

/**
 * View used to display a collection of paint colour chips, with an optional scheme name shown above them.
 */
public class HandpickedSchemeView extends LinearLayout {

	/**
	 * Field initializers run after the LinearLayout constructor, so resources are already
	 * available here.
	 */
	private final int chipWidth = getResources().getDimensionPixelSize(R.dimen.colour_chip_width);
	private final int chipSpacing = getResources().getDimensionPixelSize(R.dimen.colour_chip_spacing);

	private TextView titleView;
	private Context context;
	private LinearLayout colourChipView;

	public HandpickedSchemeView(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);

		titleView = new TextView(context);
		titleView.setTextAppearance(context, R.style.ControlsFragmentSectionHeaderTitle);
		titleView.setGravity(Gravity.START);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setLines(2);
		LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleViewParams.topMargin = getResources().getDimensionPixelSize(R.dimen.coordinating_scheme_title_top_margin);
		// This matches the first chip's left margin, so the title lines up with the chips.
		titleViewParams.leftMargin = chipSpacing;
		addView(titleView, titleViewParams);

		colourChipView = new LinearLayout(context);
		colourChipView.setOrientation(LinearLayout.HORIZONTAL);
		addView(colourChipView);
	}

	public void setCoordinatingColours(DataLocalization dataLocalization, List<Colour> coordinatingColours,
			String schemeName, OnTouchListener touchListener) {
		// A null or empty name hides the title with GONE, so it takes no space.
		if (schemeName != null && schemeName.length() > 0) {
			titleView.setVisibility(VISIBLE);
			titleView.setText(schemeName);
			// Each chip takes its width plus spacing on both sides, so three chips 40 wide with
			// spacing 4 give a title width of 144.
			titleView.setWidth(coordinatingColours.size() * (chipWidth + chipSpacing * 2));
		}
		else {
			titleView.setVisibility(View.GONE);
		}

		// One params object is shared by every chip added in this call.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(chipWidth, chipWidth);
		layoutParams.setMargins(chipSpacing, chipSpacing, chipSpacing, chipSpacing);

		// Chips are appended to any already in the row; nothing is removed first.
		for (Colour colour : coordinatingColours) {
			PaintColourView paintColourView = new PaintColourView(context, null);
			paintColourView.setOnTouchListener(touchListener);
			paintColourView.setLabelFormat(context.getString(R.string.chipLabelSingle));
			paintColourView.setColour(dataLocalization, colour);
			paintColourView.setSize(PaintColourView.ChipSize.SMALL);
			colourChipView.addView(paintColourView, layoutParams);
		}
	}

	public int getSchemeWidth() {
		// Counts every chip in the row, including those added by earlier calls.
		int numberOfChipsInScheme = colourChipView.getChildCount();
		return (numberOfChipsInScheme * chipWidth) + (numberOfChipsInScheme * 2 * chipSpacing);
	}
}
