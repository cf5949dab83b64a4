/*
 * Draws a colour swatch whose background is the colour's RGB, or gray when the colour is NONE,
 * with a text label in its bottom-left padded corner. The label comes from a format string with
 * {name} and {code} placeholders. The label layout and its clip rect are cached and built lazily
 * during onDraw. Each setter that changes size, padding, format or colour drops the affected cache
 * and invalidates, and onSizeChanged drops both because both depend on width and height. The label
 * is cut to the whole lines that fit the padded height, and its colour comes from the brightness
 * rule in complementaryTextColour, which StripeCardView also uses.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.norsazo.colour.Colour;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.google.common.base.Preconditions;

import java.util.Locale;

public class PaintColourView extends View
{
    /**
     * Starts as Colour.NONE and changes only through setColour, which rejects null.
     */
    private Colour colour;
    /**
     * Looked up from DataLocalization in setColour and substituted for {name} when the label is
     * built.
     */
    private String localizedColourName;
    private TextPaint labelPaint;
    private String labelFormat;
    /**
     * Inset of the label from the view's edges; the layout width and the clip rect each subtract
     * twice these values.
     */
    private int horzPadding, vertPadding;

    /**
     * Null means the layout must be rebuilt on the next draw.
     */
    private StaticLayout mLabelLayout;
    private Rect mLabelClipRect;

    public PaintColourView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        colour = Colour.NONE;
        localizedColourName = "";
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        horzPadding = vertPadding = 0;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PaintColourView);
        // The size attribute holds a ChipSize ordinal and defaults to LARGE; for example 0 maps to
        // SMALL.
        int size = a.getInt(R.styleable.PaintColourView_size, ChipSize.LARGE.ordinal());
        a.recycle();

        setSize(ChipSize.values()[size]);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Null here means the padding left no room for text, so only the background is drawn.
        StaticLayout label = getLabelLayout();
        if (label != null)
        {
            canvas.save();
            // The label sits vertPadding above the bottom edge. Its left edge is horzPadding
            // in from the left.
            canvas.translate(horzPadding, getHeight() - label.getHeight() - vertPadding);
            // The clip is applied after the translate, so its origin is the label's top-left
            // corner.
            canvas.clipRect(getLabelClipRect());
            label.draw(canvas);
            canvas.restore();
        }
    }

    private StaticLayout labelLayoutWithText(String text)
    {
        // The line width is the view width minus both paddings, e.g. 200 px with 16 px padding
        // gives 168 px lines. A spacing multiplier of 1 with no extra space keeps the font's
        // natural line height.
        return new StaticLayout(
            text,
            labelPaint,
            getWidth() - (2 * horzPadding),
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0.0f,
            false);
    }

    private StaticLayout getLabelLayout()
    {
        if (mLabelLayout == null)
        {
            // When the paddings take up the whole width, no layout is made, and the null result
            // makes onDraw skip the label.
            if (getWidth() >= 2 * horzPadding)
            {
                // prepare for clipping!
                final String chipLabelText = formatChipLabel(labelFormat, colour, localizedColourName);
                mLabelLayout = labelLayoutWithText(chipLabelText);
                final int availableHeight = getHeight() - 2 * vertPadding;
                for (int line = mLabelLayout.getLineCount() - 1; line >= 0; --line)
                    if (mLabelLayout.getLineBottom(line) <= availableHeight)
                    {
                        mLabelLayout = labelLayoutWithText(
                            chipLabelText.substring(
                                0,
                                mLabelLayout.getLineEnd(line)).trim());
                        break;
                    }
            }
            else
                mLabelLayout = null;
        }
        return mLabelLayout;
    }

    private Rect getLabelClipRect()
    {
        // Built on first use so it reflects the size at the first draw after any reset.
        if (mLabelClipRect == null)
            mLabelClipRect = new Rect(0, 0, getWidth() - 2 * horzPadding, getHeight() - 2 * vertPadding);
        return mLabelClipRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both caches depend on width and height.
        mLabelLayout = null;
        mLabelClipRect = null;
    }

    public enum ChipSize
    {
        SMALL, MEDIUM, LARGE
    }

    public void setSize(ChipSize size)
    {
        // A size with no matching case leaves the padding at 0 and the text size unchanged.
        int padding = 0;
        switch (size)
        {
        case SMALL:
            labelPaint.setTextSize(getResources().getDimension(R.dimen.small_chip_text_size));
            padding = (int)getResources().getDimension(R.dimen.small_chip_padding);
            break;
        case MEDIUM:
            labelPaint.setTextSize(getResources().getDimension(R.dimen.medium_chip_text_size));
            padding = (int)getResources().getDimension(R.dimen.medium_chip_padding);
            break;
        case LARGE:
            labelPaint.setTextSize(getResources().getDimension(R.dimen.large_chip_text_size));
            padding = (int)getResources().getDimension(R.dimen.large_chip_padding);
            break;
        default:
            // intentionally blank
        }
        // One dimension resource sets both the horizontal and the vertical padding.
        horzPadding = padding;
        vertPadding = padding;
        mLabelClipRect = null;
        mLabelLayout = null;
        invalidate();
    }

    /**
     * Overrides the values chosen by setSize. Both caches are cleared because padding changes the
     * layout width and the clip rect.
     */
    public void setLabelProperties(float textSize, int horzPadding, int vertPadding)
    {
        labelPaint.setTextSize(textSize);
        this.horzPadding = horzPadding;
        this.vertPadding = vertPadding;
        mLabelClipRect = null;
        mLabelLayout = null;
        invalidate();
    }

    public void setLabelFormat(String format)
    {
        labelFormat = format;
        // Only the layout depends on the format, so the clip rect is kept.
        mLabelLayout = null;
        invalidate();
    }

    public void setColour(DataLocalization dataLocalization, Colour colour)
    {
        this.colour = Preconditions.checkNotNull(colour);
        this.localizedColourName = dataLocalization.getLocalizedColourName(this.colour);

        // NONE gets a gray background with white text instead of its own RGB.
        if (this.colour != Colour.NONE)
        {
            setBackgroundColor(Color.rgb(this.colour.getRed(),
                this.colour.getGreen(), this.colour.getBlue()));

            labelPaint.setColor(complementaryTextColour(colour));
        }
        else
        {
            setBackgroundColor(Color.GRAY);
            labelPaint.setColor(Color.WHITE);
        }
        // The view size is unchanged, so only the label layout is dropped.
        mLabelLayout = null;
        invalidate();
    }

    public static int complementaryTextColour(Colour colour)
    {
        // Compares the sum of the three channels against 493, out of a possible 765. For example
        // (200, 200, 100) sums to 500 and gets dark gray text, while pure red sums to 255 and gets
        // white.
        return (colour.getRed() + colour.getGreen() + colour.getBlue()) > 368 + 125 ? Color.DKGRAY : Color.WHITE;
    }

    public Colour getColour()
    {
        return colour;
    }

    public static String formatChipLabel(DataLocalization dataLocalization, String format, Colour colour)
    {
        return formatChipLabel(format, colour, dataLocalization.getLocalizedColourName(colour));
    }

    public static String formatChipLabel(String format, Colour colour, String localizedColourName)
    {
        String code = colour.getCode();
        // When the format asks for both the name and the code and the name matches the code
        // ignoring case, the code is blanked so the same text is not shown twice. For example
        // "{name} {code}" with name "FF0000" and code "ff0000" gives "FF0000 ".
        boolean nameAndCodeRequired = format.contains("{name}") && format.contains("{code}");
        boolean colourNameSameAsHexRgbCode = code.toUpperCase(Locale.getDefault()).equals(
            localizedColourName.toUpperCase(Locale.getDefault()));
        if (nameAndCodeRequired && colourNameSameAsHexRgbCode)
            code = "";
        return format.replace("{name}", localizedColourName).replace("{code}", code);
    }
}
