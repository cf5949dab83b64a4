/*
 * A layout that holds one content view filling it. When built with drop shadow settings, it also
 * paints a nine-patch drop shadow behind that view as its background. The shadow is drawn once
 * into a 100 by 100 bitmap and passed to NinePatchBitmapFactory with padding and cap insets.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.norsazo.newton.infrastructure.NinePatchBitmapFactory;

public class CanvasItemView extends RelativeLayout {
    private View contentView;

    public CanvasItemView(Context context) {
        super(context);
    }

    public CanvasItemView(Context context, PointF dropShadowOffset, float dropShadowBlur, float dropShadowOpacity) {
        this(context);
        setBackgroundDrawable(createDropShadow(dropShadowOffset, dropShadowBlur, dropShadowOpacity));
    }

    private NinePatchDrawable createDropShadow(PointF dropShadowOffset, float dropShadowBlur, float dropShadowOpacity) {
        // Opacity from 0 to 1 maps to an alpha from 0 to 255. For example, 0.5 gives round(127.5)
        // = 128.
        int dropShadowAlpha = Math.round(255 * dropShadowOpacity);

        // This margin leaves room for the blur plus the larger offset. For example, offset (2, 4)
        // and blur 6 give round(4 + 6) = 10.
        int paddingOffset = Math.round(Math.max(dropShadowOffset.x, dropShadowOffset.y) + dropShadowBlur);

        Bitmap dropShadow = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dropShadow);
        Paint dropShadowPaint = new Paint();
        dropShadowPaint.setAntiAlias(true);
        dropShadowPaint.setShadowLayer(dropShadowBlur, dropShadowOffset.x, dropShadowOffset.y, Color.BLACK);
        // With a margin of 10, the rectangle spans 10 to 90 on each axis of the 100 pixel bitmap,
        // and its shadow falls in the border around it.
        canvas.drawRect(paddingOffset, paddingOffset, canvas.getWidth() - paddingOffset, canvas.getHeight() - paddingOffset, dropShadowPaint);

        int[] padding = {paddingOffset, paddingOffset, paddingOffset, paddingOffset};

        // The caps are twice the margin, so a margin of 10 gives cap insets of 20 on every side.
        int capSize = paddingOffset * 2;
        int[] caps = {capSize, capSize, capSize, capSize};

        NinePatchDrawable dropShadowDrawable = NinePatchBitmapFactory.createNinePatchWithCapInsets(getResources(), dropShadow, padding, caps, "DropShadow");
        // Alpha is set on the whole drawable, so the rectangle and its shadow fade together.
        dropShadowDrawable.setAlpha(dropShadowAlpha);
        return dropShadowDrawable;
    }

    public void setContentView(View view) {
        // Any earlier content view is removed, so at most one content view is held.
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, params);
    }

    public View getContentView() {
        return contentView;
    }
}
