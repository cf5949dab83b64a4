/*
 * Draws a vertical stack of equal-height colour bands, one per colour in list order from the top,
 * inside a rounded rectangle, with optional text labels and white separator lines. The whole
 * picture is rendered once into an ARGB bitmap sized to the view, and onDraw reuses that bitmap.
 * setColours and setAddColourNames recycle and drop the bitmap. Query methods map a y coordinate
 * to a band and its colour, or find a colour in the list. The labels use PaintColourView's
 * formatting and text-colour rule.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.norsazo.colour.Colour;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class StripeCardView extends View
{
    private List<Colour> colours;
    /**
     * Holds the localized names at the same indices as colours.
     */
    private List<String> localizedColourNames;
    private Bitmap colourStripe;
    private boolean addColourNames = false;

    public StripeCardView(Context context)
    {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Nothing is drawn until setColours has supplied a list.
        if (colours != null)
            canvas.drawBitmap(getClippedColourStripe(), 0, 0, null);
    }

    public void setColours(DataLocalization dataLocalization, List<Colour> colours)
    {
        this.colours = colours;
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        // Names are looked up once here, so drawChips reads them by index.
        for (Colour c : this.colours)
            builder.add(dataLocalization.getLocalizedColourName(c));
        localizedColourNames = builder.build();

        // The old bitmap is recycled to free its pixels, and the null makes the next draw build a
        // new one.
        if (colourStripe != null)
            colourStripe.recycle();
        colourStripe = null;
        invalidate();
    }

    public void setAddColourNames(boolean state)
    {
        addColourNames = state;
        if (colourStripe != null)
            colourStripe.recycle();
        colourStripe = null;
        invalidate();
    }

    private Bitmap getClippedColourStripe()
    {
        if (colourStripe == null)
        {
            // The bitmap matches the view's current size.
            colourStripe = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(colourStripe);

            // draw rounded rectangle to get correct outer outline
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The red only supplies opaque coverage for the mask. SRC_IN keeps the layer's own
            // pixels only where this shape has alpha, so the red never shows.
            paint.setColor(Color.RED);
            RectF domain = new RectF(0, 0, getWidth(), getHeight());
            // The radius is a tenth of the shorter side, e.g. 10 for a 100 by 400 view.
            float cornerRadius = Math.min(c.getWidth(), c.getHeight()) / 10.0f;
            c.drawRoundRect(domain, cornerRadius, cornerRadius, paint);

            // set up blending mode and use the rectangle as alpha mask
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // This paint composites the layer when it is restored, so the SRC_IN mode applies to
            // the chips drawn into it.
            c.saveLayer(domain, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // now draw the chips
            drawChips(c);

            // composite the chip layer through the rounded mask
            c.restore();
        }
        return colourStripe;
    }

    private void drawChips(Canvas canvas)
    {
        Paint paint = new Paint();
        for (int i = 0; i < colours.size(); ++i)
        {
            Colour colour = colours.get(i);

            // draw rectangle around index
            paint.setARGB(255, colour.getRed(), colour.getGreen(), colour.getBlue());
            Rect rectOfChipAtIndex = getRectOfChipAtIndex(i);
            canvas.drawRect(rectOfChipAtIndex, paint);

            // draw the text for the index, if required
            if (addColourNames)
            {
                // preparing paint for the text
                TextPaint chipLabelPaint = new TextPaint();
                chipLabelPaint.setAntiAlias(true);
                chipLabelPaint.setColor(PaintColourView.complementaryTextColour(colour));
                chipLabelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.stripe_card_view_text_size));

                // formatting the label from the localized colour name
                String localizedColourName = localizedColourNames.get(i);
                String chipLabelText =  PaintColourView
                    .formatChipLabel(getResources().getString(R.string.chipLabelCoordinating_stripe), colour, localizedColourName);

                canvas.save();

                // The same padding value sets the label's left inset and its gap above the chip
                // bottom, which is twice the padding.
                int horzPadding = getResources().getDimensionPixelOffset(R.dimen.stripe_card_view_chip_padding);
                // prepare for clipping!
                final StaticLayout chipLabel = new StaticLayout(
                    chipLabelText,
                    chipLabelPaint,
                    getWidth() - (2 * horzPadding),
                    Layout.Alignment.ALIGN_NORMAL,
                    1.0f,
                    0.0f,
                    false);
                // The label's bottom sits two paddings above the chip's bottom edge, and its left
                // edge one padding in.
                canvas.translate(rectOfChipAtIndex.left + horzPadding,
                    rectOfChipAtIndex.bottom - 2 * horzPadding - chipLabel.getHeight());
                // The clip covers exactly the label's height and the padded width, starting at the
                // translated origin.
                canvas.clipRect(getRectOfChipLabel(chipLabel.getHeight(), horzPadding));
                chipLabel.draw(canvas);

                canvas.restore();
            }
        }

        // paint the separator lines between chips
        paint.setColor(Color.WHITE);
        // Starting at 1 leaves the top edge without a line. The lines are drawn after every chip
        // so they lie over the chip boundaries.
        for (int i = 1; i < colours.size(); ++i)
            canvas.drawRect(getRectOfLineAboveChipAtIndex(i), paint);
    }

    private float getChipHeight()
    {
        // Float division shares the leftover pixels. For example 100 px with 3 colours gives 33.33
        // each, which getRectOfChipAtIndex rounds to rows 0-33, 33-67 and 67-100.
        return (float) getHeight() / colours.size();
    }

    private int getIndexOfChipAt(float y)
    {
        // Gives -1 when the band height is not positive, such as on a zero-height view. Otherwise
        // y 50 with 33.33 px bands gives index 1.
        return getChipHeight() > 0 ? (int) Math.floor(y / getChipHeight()) : -1;
    }

    private Rect getRectOfChipLabel(int chipTextHeight, int horzPadding)
    {
        return new Rect(0, 0, getWidth() - 2 * horzPadding, chipTextHeight);
    }

    private Rect getRectOfLineAboveChipAtIndex(int i)
    {
        int top = Math.round(getChipHeight() * i);
        // Each line spans this many pixels on both sides of the boundary, at least 1; a 500 px
        // view gives 2, so the line is 4 px thick.
        int lineHeight = Math.max(getHeight() / 250, 1);
        return new Rect(0, top - lineHeight, getWidth(), top + lineHeight);
    }

    private Rect getRectOfChipAtIndex(int i)
    {
        return new Rect(0, Math.round(getChipHeight() * i), getWidth(), Math.round(getChipHeight() * (i + 1)));
    }

    /**
     * Returns null when getIndexOfChipAt gives -1.
     */
    public Colour getColourOfChipAt(float y)
    {
        int chipIndex = getIndexOfChipAt(y);
        if (chipIndex >= 0)
            return colours.get(chipIndex);
        else
            return null;
    }

    public boolean contains(Colour colour)
    {
        return colours.contains(colour);
    }

    public int getIndexOfColour(Colour colour)
    {
        return colours.indexOf(colour);
    }
}
