package com.norsazo.newton.canvas.model;

/**
 * A mutable rectangle in canvas coordinates with float edges, in the manner of RectF. Equality is
 * by value, so item snapshots holding copies compare equal when nothing moved.
 */
public class CanvasRect {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public CanvasRect() {
    }

    public CanvasRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public CanvasRect(CanvasRect r) {
        this(r.left, r.top, r.right, r.bottom);
    }

    /**
     * Negative for an inverted rect; nothing here keeps left at or below right, or top at or below
     * bottom.
     */
    public float width() {
        return right - left;
    }

    public float height() {
        return bottom - top;
    }

    public float centerX() {
        return (left + right) * 0.5f;
    }

    public float centerY() {
        return (top + bottom) * 0.5f;
    }

    public void offset(float dx, float dy) {
        left += dx;
        right += dx;
        top += dy;
        bottom += dy;
    }

    /**
     * Moves the top-left corner to (newLeft, newTop) and keeps the size.
     */
    public void offsetTo(float newLeft, float newTop) {
        // The shift is taken from the old corner, so right and bottom move before left and top
        // change. For example, (10,10,30,20) moved to (0,5) becomes (0,5,20,15).
        right += newLeft - left;
        bottom += newTop - top;
        left = newLeft;
        top = newTop;
    }

    /**
     * Left and top edges are inside, right and bottom edges outside; an empty rect contains
     * nothing.
     */
    public boolean contains(float x, float y) {
        return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CanvasRect that = (CanvasRect) o;
        // Float.compare rather than ==, so NaN equals NaN and 0.0 differs from -0.0. This matches
        // the bit-based hashCode.
        return Float.compare(that.left, left) == 0 && Float.compare(that.top, top) == 0
                && Float.compare(that.right, right) == 0 && Float.compare(that.bottom, bottom) == 0;
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(left);
        result = 31 * result + Float.floatToIntBits(top);
        result = 31 * result + Float.floatToIntBits(right);
        result = 31 * result + Float.floatToIntBits(bottom);
        return result;
    }
}
