package com.norsazo.newton.infrastructure;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds nine-patch drawables at run time from a plain bitmap, without the one-pixel marker border
 * that nine-patch resources carry.
 */
public final class NinePatchBitmapFactory {
    // Region colour hint meaning "not one solid colour, draw the bitmap".
    private static final int NO_COLOR = 0x00000001;
    // Size of the serialised chunk header: four bytes of counts, then seven ints.
    private static final int HEADER_SIZE = 32;

    private NinePatchBitmapFactory() {
        // Don't instantiate
    }

    /**
     * Wraps the bitmap in a nine-patch that keeps its four corners (the cap insets) at their size
     * and stretches the edges and centre between them. Both arrays are ordered top, left, bottom,
     * right, in pixels: padding is the content padding the drawable reports, capInsets the size
     * of the fixed border on each side.
     */
    public static NinePatchDrawable createNinePatchWithCapInsets(Resources res, Bitmap bitmap, int[] padding,
                                                                 int[] capInsets, String srcName) {
        // The caps must fit inside the bitmap. A 40-pixel-wide bitmap with left and right caps of
        // 10 stretches columns 10 to 30.
        int top = capInsets[0], left = capInsets[1], bottom = capInsets[2], right = capInsets[3];
        // One stretchable span per axis: between the left and right caps, and between the top and
        // bottom caps. That cuts the bitmap into three columns by three rows.
        int[] xDivs = {left, bitmap.getWidth() - right};
        int[] yDivs = {top, bitmap.getHeight() - bottom};
        // Two divs per axis give three spans each, so nine regions need nine colour entries.
        int numColors = (xDivs.length + 1) * (yDivs.length + 1);

        // The chunk is the platform's serialised nine-patch header in native byte order; the
        // offsets are recomputed when it is read, so they are written as zero.
        ByteBuffer chunk = ByteBuffer
                .allocate(HEADER_SIZE + 4 * (xDivs.length + yDivs.length + numColors))
                .order(ByteOrder.nativeOrder());
        // The buffer is 32 + 4 * (2 + 2 + 9) = 84 bytes, and the writes below fill it exactly.
        chunk.put((byte) 0);                // wasDeserialized
        // The counts are single bytes, so each list may hold at most 255 entries.
        chunk.put((byte) xDivs.length);
        chunk.put((byte) yDivs.length);
        chunk.put((byte) numColors);
        chunk.putInt(0);                    // xDivsOffset
        chunk.putInt(0);                    // yDivsOffset
        // padding arrives as top, left, bottom, right, but the header wants left, right, top,
        // bottom.
        chunk.putInt(padding[1]);           // paddingLeft
        chunk.putInt(padding[3]);           // paddingRight
        chunk.putInt(padding[0]);           // paddingTop
        chunk.putInt(padding[2]);           // paddingBottom
        chunk.putInt(0);                    // colorsOffset
        for (int xDiv : xDivs) {
            chunk.putInt(xDiv);
        }
        for (int yDiv : yDivs) {
            chunk.putInt(yDiv);
        }
        for (int i = 0; i < numColors; i++) {
            chunk.putInt(NO_COLOR);
        }

        // Rect takes left, top, right, bottom, so the padding entries are reordered once more
        // here.
        Rect paddingRect = new Rect(padding[1], padding[0], padding[3], padding[2]);
        return new NinePatchDrawable(res, bitmap, chunk.array(), paddingRect, srcName);
    }
}
