/*
 * Renders a TextItem's text into a bitmap sized to the view and installs it as the view's
 * background. The bitmap is rebuilt when layout sees the item's width or height change by more
 * than 0.01. It is also rebuilt when a setter gets a different text, typeface, colour, size or
 * alignment. Text is laid out inside the padded area and clipped to it.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.norsazo.newton.canvas.model.TextItem;
import com.google.common.base.Stopwatch;

public class TextItemView extends View
{
    private static final String TAG = TextItemView.class.getSimpleName();
    private final TextItem textItem;
    /**
     * The item size seen at the last rebuild in onLayout; both start at 0.
     */
    private float width;
    private float height;
    private String text = "";
    private final TextPaint textPaint;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private float leftPadding, topPadding, rightPadding, bottomPadding;
    /**
     * Kept so it can be recycled once a new bitmap replaces it.
     */
    private Bitmap bitmap;

    public TextItemView(Context context)
    {
        super(context);

        textPaint = null;
        textItem = null;
    }

    public TextItemView(Context context, TextItem textItem, float leftPadding, float topPadding, float rightPadding, float bottomPadding)
    {
        super(context);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT);
        // Text size starts at 1 until setTextSize changes it.
        textPaint.setTextSize(1.0f);
        textPaint.setColor(Color.BLACK);

        this.textItem = textItem;

        this.leftPadding = leftPadding;
        this.topPadding = topPadding;
        this.rightPadding = rightPadding;
        this.bottomPadding = bottomPadding;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Rebuilds only when either dimension moved by more than 0.01. Because width and height
        // start at 0, the first layout with a nonzero item size triggers a rebuild.
        if (Math.abs(textItem.getWidth() - width) > 0.01 || Math.abs(textItem.getHeight() - height) > 0.01)
        {
            width = textItem.getWidth();
            height = textItem.getHeight();

            createBitmap();
        }
    }

    private void createBitmap()
    {
        Log.d(TAG, "Creating bitmap for text");
        // A zero-sized view cannot back a bitmap, so the current background stays. Setter changes
        // are still stored in fields and take effect at the next rebuild.
        if (getWidth() == 0 || getHeight() == 0)
            return;

        final StaticLayout staticLayout = getStaticLayout();
        Stopwatch stopwatch = Stopwatch.createStarted();
        // ARGB_4444 uses two bytes per pixel.
        final Bitmap newBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        Log.d(TAG, "Took " + stopwatch + " to create bitmap for text");

        stopwatch.reset().start();
        final Canvas canvas = new Canvas(newBitmap);
        Log.d(TAG, "Took " + stopwatch + " to create canvas for bitmap");

        // The clip keeps text that overflows the item inside the padded area.
        canvas.clipRect(leftPadding, topPadding, getWidth() - rightPadding, getHeight() - bottomPadding);
        // Moves the origin to the padded corner so the layout draws at (0, 0).
        canvas.translate(leftPadding, topPadding);
        stopwatch.reset().start();
        staticLayout.draw(canvas);
        Log.d(TAG, "Took " + stopwatch + " to draw static layout");

        canvas.translate(-leftPadding, -topPadding);

        stopwatch.reset().start();
        final BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), newBitmap);
        Log.d(TAG, "Took " + stopwatch + " to create bitmap drawable for text");
        stopwatch.stop();

        // The new drawable is installed before the previous bitmap is recycled.
        setBackgroundDrawable(bitmapDrawable);

        if (bitmap != null)
            bitmap.recycle();
        bitmap = newBitmap;
    }

    private StaticLayout getStaticLayout()
    {
        // The layout width is the view width minus the side paddings, truncated to int; e.g. 100 -
        // 4.5 - 4.5 gives 91.
        return new StaticLayout(text, textPaint, (int)(getWidth() - leftPadding - rightPadding), alignment, 1, 0, false);
    }

    public void setText(String text)
    {
        // Equal text skips the rebuild.
        if (!this.text.equals(text))
        {
            this.text = text;
            createBitmap();
        }
    }

    public void setTypeface(Typeface typeface)
    {
        if (!textPaint.getTypeface().equals(typeface))
        {
            textPaint.setTypeface(typeface);
            createBitmap();
        }
    }

    public void setColour(int colour)
    {
        if (textPaint.getColor() != colour)
        {
            textPaint.setColor(colour);
            createBitmap();
        }
    }

    public void setTextSize(float textSize)
    {
        // Any nonzero difference from the current size counts as a change.
        if (!(Math.abs(textPaint.getTextSize() - textSize) < Float.MIN_VALUE))
        {
            textPaint.setTextSize(textSize);
            createBitmap();
        }
    }

    public void setAlignment(Layout.Alignment alignment)
    {
        if (!this.alignment.equals(alignment))
        {
            this.alignment = alignment;
            createBitmap();
        }
    }

    public String getText()
    {
        return text;
    }
}
