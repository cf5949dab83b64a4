/*
 * Models a canvas item as an axis-aligned rect plus a rotation angle in degrees, tied to a Canvas
 * that supplies its z-order. The mutators translate, offsetTop, resize and rotate each edit the
 * rect or the angle, then report a MOVE_ITEM change to the canvas. Resizing drags an edge or
 * corner, clamps to the minimum size, then passes the old rect, the new rect and the angle to
 * TransformationHelper. Snapshots round-trip the rect, angle and z-index, and hit testing maps
 * points into the unrotated frame.
 */
package com.norsazo.newton.canvas.model;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public abstract class CanvasItem {
    /**
     * Only resize enforces these floors; the constructors keep whatever size they are given.
     */
    public static final float MINIMUM_HEIGHT = 50.0f;
    public static final float MINIMUM_WIDTH = 80.0f;

    private static final CanvasPoint DROP_SHADOW_OFFSET = new CanvasPoint(1, 1);
    private static final float DROP_SHADOW_OPACITY = 0.3f;
    private static final float DROP_SHADOW_BLUR = 2.0f;
    /**
     * Both in degrees: rotate snaps to the nearest multiple of SNAP_ANGLE when the angle is within
     * SNAP_THRESHOLD of it.
     */
    private static final float SNAP_THRESHOLD = 3;
    private static final float SNAP_ANGLE = 45;

    /**
     * Keys of the map built by getSnapshot and read back by restoreSnapshot.
     */
    static final String ROTATION_KEY = "CanvasItemRotation";
    static final String RECT_KEY = "CanvasItemRect";
    static final String Z_POSITION_KEY = "CanvasItemZPosition";

    protected CanvasRect rect;
    protected Canvas canvas;
    private float rotationAngle;

    /**
     * Builds the rect around center: center (100, 50), width 80 and height 50 give left 60, top
     * 25, right 140, bottom 75, with rotation 0.
     */
    protected CanvasItem(Canvas canvas, float width, float height, CanvasPoint center) {
        this.canvas = canvas;
        float left = center.x - width / 2;
        float right = center.x + width / 2;
        float top = center.y - height / 2;
        float bottom = center.y + height / 2;
        rect = new CanvasRect(left, top, right, bottom);
    }

    /**
     * The rect is copied, so the caller's instance is not shared, and a null rotationAngle throws
     * when unboxed.
     */
    protected CanvasItem(Canvas canvas, CanvasRect rect, Float rotationAngle) {
        this.canvas = canvas;
        this.rect = new CanvasRect(rect);
        this.rotationAngle = rotationAngle;
    }

    public float getDropShadowOpacity() {
        return DROP_SHADOW_OPACITY;
    }

    public float getDropShadowBlur() {
        return DROP_SHADOW_BLUR;
    }

    /**
     * By default, the drop shadow is rendered below and to the right of the image, by 1px.
     *
     * This method controls that offset.
     *
     * @return A point specifying how to offset the drop shadow.
     */
    public CanvasPoint getDropShadowOffset() {
        return DROP_SHADOW_OFFSET;
    }

    public boolean isFrontMost() {
        return canvas.getTopmostItem() == this;
    }

    public boolean isBackMost() {
        return canvas.getBackmostItem() == this;
    }

    /**
     * The rect is copied so later edits leave the snapshot unchanged; the z-index is read from the
     * canvas at call time.
     */
    public ImmutableMap<String, Object> getSnapshot() {
        ImmutableMap<String, Object> properties = new ImmutableMap.Builder<String, Object>()
                .put(RECT_KEY, new CanvasRect(rect))
                .put(ROTATION_KEY, rotationAngle)
                .put(Z_POSITION_KEY, getZIndex())
                .build();
        return properties;
    }

    /**
     * Expects the map built by getSnapshot: a CanvasRect, a Float and an Integer under the three
     * keys. A missing rotation or z-position key throws when unboxed. The rect is copied, so later
     * edits to this item leave the snapshot unchanged for a redo.
     */
    public void restoreSnapshot(Map<String, Object> properties) {
        rect = new CanvasRect((CanvasRect) properties.get(RECT_KEY));
        rotationAngle = (float) properties.get(ROTATION_KEY);
        canvas.moveItemTo(this, (int) properties.get(Z_POSITION_KEY));
    }

    public void translate(CanvasPoint toPoint) {
        rect.offsetTo(toPoint.x, toPoint.y);
        canvas.onCanvasModelChanged(this, Canvas.CanvasModelChangedEvent.EventType.MOVE_ITEM);
    }

    public void offsetTop(float by) {
        rect.offset(0, by);
        canvas.onCanvasModelChanged(this, Canvas.CanvasModelChangedEvent.EventType.MOVE_ITEM);
    }

    /**
     * Width is adjusted before height, and each is clamped on its own; the pre-resize copy lets
     * recenterRotatedObject compare the old and new rects under the current angle.
     */
    public void resize(Location location, float dx, float dy) {
        CanvasRect oldRect = new CanvasRect(rect);

        adjustWidth(location, dx);
        adjustHeight(location, dy);
        recenterRotatedObject(oldRect);

        canvas.onCanvasModelChanged(this, Canvas.CanvasModelChangedEvent.EventType.MOVE_ITEM);
    }

    private void adjustHeight(Location location, float dy) {

        // LEFT and RIGHT match no case here, so side handles leave the height alone; likewise TOP
        // and BOTTOM leave the width alone.
        switch (location) {
            case TOP:
            case TOP_RIGHT:
            case TOP_LEFT:
                rect.top += dy;
                break;
            case BOTTOM:
            case BOTTOM_RIGHT:
            case BOTTOM_LEFT:
                rect.bottom += dy;
                break;
        }

        // The clamp keeps the opposite edge fixed: with top 0 and bottom 100, dragging TOP by 70
        // gives height 30, so top resets to 100 - 50 = 50.
        if (rect.height() < MINIMUM_HEIGHT) {
            constrainHeightToMinimum(location);
        }

    }

    private void constrainHeightToMinimum(Location location) {

        switch (location) {
            case TOP:
            case TOP_RIGHT:
            case TOP_LEFT:
                rect.top = rect.bottom - MINIMUM_HEIGHT;
                break;
            case BOTTOM:
            case BOTTOM_RIGHT:
            case BOTTOM_LEFT:
                rect.bottom = rect.top + MINIMUM_HEIGHT;
                break;
        }
    }

    private void adjustWidth(Location location, float dx) {

        switch (location) {
            case TOP_RIGHT:
            case BOTTOM_RIGHT:
            case RIGHT:
                rect.right += dx;
                break;
            case TOP_LEFT:
            case BOTTOM_LEFT:
            case LEFT:
                rect.left += dx;
                break;
        }

        // With left 0 and right 200, dragging RIGHT by -150 gives width 50, so right becomes 0 +
        // 80 = 80.
        if (rect.width() < MINIMUM_WIDTH) {
            constrainWidthToMinimum(location);
        }

    }

    private void constrainWidthToMinimum(Location location) {

        switch (location) {
            case TOP_RIGHT:
            case BOTTOM_RIGHT:
            case RIGHT:
                rect.right = rect.left + MINIMUM_WIDTH;
                break;
            case TOP_LEFT:
            case BOTTOM_LEFT:
            case LEFT:
                rect.left = rect.right - MINIMUM_WIDTH;
                break;
        }

    }

    protected void recenterRotatedObject(CanvasRect oldRect) {
        TransformationHelper.recenterRotatedObject(oldRect, rect, rotationAngle);
    }

    public void rotate(float angle) {
        // Java's % keeps the sign of the dividend, so -370 becomes -10.
        float normalisedAngle = angle % 360;

        float snapDistance = Math.abs(normalisedAngle % SNAP_ANGLE);

        // The second test means snapDistance is above 42, within 3 degrees below the next
        // multiple: 92 snaps to 90, 44 to 45, -44 to -45, 358 to 360, while 100 is kept.
        if (snapDistance < SNAP_THRESHOLD || snapDistance - SNAP_ANGLE > -SNAP_THRESHOLD) {
            rotationAngle = Math.round(normalisedAngle / SNAP_ANGLE) * SNAP_ANGLE;
        } else {
            rotationAngle = normalisedAngle;
        }

        canvas.onCanvasModelChanged(this, Canvas.CanvasModelChangedEvent.EventType.MOVE_ITEM);
    }

    CanvasPoint getCenterPoint() {
        return new CanvasPoint(rect.centerX(), rect.centerY());
    }

    public boolean containsPointWithinBounds(CanvasPoint point) {
        // cos of the angle and sin of its negation rotate the point by -rotationAngle about the
        // centre, into the unrotated frame used by contains. At 90 degrees, with a 100x50 rect
        // centred on the origin, (0, 40) maps to about (40, 0) and counts as inside.
        final float cos = (float) Math.cos(Math.toRadians(rotationAngle));
        final float sin = (float) Math.sin(Math.toRadians(-rotationAngle));

        CanvasPoint referencePoint = point.offset(-rect.centerX(), -rect.centerY());

        CanvasPoint rotatedPoint = new CanvasPoint(
            rect.centerX() + referencePoint.x * cos - referencePoint.y * sin,
            rect.centerY() + referencePoint.x * sin + referencePoint.y * cos
        );

        return rect.contains(rotatedPoint.x, rotatedPoint.y);
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public float getWidth() {
        return rect.width();
    }

    public float getHeight() {
        return rect.height();
    }

    public float getTop() {
        return rect.top;
    }

    public float getLeft() {
        return rect.left;
    }

    public float getRight() {
        return rect.right;
    }

    public float getBottom() {
        return rect.bottom;
    }

    /**
     * Computed from the canvas on each call; nothing is stored on the item.
     */
    public int getZIndex() {
        return canvas.getIndexOf(this);
    }

    public abstract <T> T acceptVisitor(CanvasItemVisitor<T> visitor);

    public enum Location {
        TOP, TOP_RIGHT, RIGHT, BOTTOM_RIGHT, BOTTOM, BOTTOM_LEFT, LEFT, TOP_LEFT
    }
}
