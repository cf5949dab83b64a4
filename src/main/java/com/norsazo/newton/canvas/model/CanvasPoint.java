/*
 * Immutable float point: offset returns a new point rather than mutating, and equals compares the
 * coordinates with Float.compare.
 */
package com.norsazo.newton.canvas.model;

public final class CanvasPoint {
    public final float x;
    public final float y;

    public CanvasPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CanvasPoint that = (CanvasPoint) o;

        if (Float.compare(that.x, x) != 0) return false;
        return Float.compare(that.y, y) == 0;

    }

    @Override
    public int hashCode() {
        // Both +0.0f and -0.0f hash to 0, and floatToIntBits gives every NaN the same bits, which
        // matches equals.
        int result = (x != +0.0f ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        return result;
    }

    public CanvasPoint offset(float xOffset, float yOffset) {
        return new CanvasPoint(x + xOffset, y + yOffset);
    }
}
