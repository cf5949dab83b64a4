/*
 * Models a photo on the canvas whose rect is its visible, cropped area, while cropRelativeOffset
 * keeps each crop margin as a fraction of the full photo so the uncropped rect can be rebuilt
 * after any resize. resize sends a drag through sign inversion, aspect-ratio fitting and
 * re-inversion before moving rect edges, then recenters for rotation and notifies the canvas. crop
 * rebuilds the rect from the uncropped rect and the given margins and resets aspectRatio, which
 * every later resize keeps. Snapshots add the photo id and relative crop to the base properties.
 */
package com.norsazo.newton.canvas.model;

import android.graphics.PointF;

import com.norsazo.newton.base.MarginSpec;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class PhotoItem extends CanvasItem
{

    /**
     * Snapshot keys are added after the base snapshot in a Guava builder, which throws on
     * duplicate keys, so they must differ from every CanvasItem key.
     */
    static final String PHOTO_ID_KEY = "PhotoItemPhotoId";
    static final String CROP_RELATIVE_OFFSET_KEY = "PhotoItemCropRelative";
    private MarginSpec cropRelativeOffset = new MarginSpec(0, 0, 0, 0);
    /**
     * Height divided by width of the current cropped rect; resize keeps it, while crop and
     * restoreSnapshot recompute it.
     */
    private float aspectRatio;
    private String photoId;

    public PhotoItem(Canvas canvas, float width, float height, CanvasPoint centerPoint, String photoId)
    {
        super(canvas, width, height, centerPoint);
        aspectRatio = height / width;
        this.photoId = photoId;
    }

    /**
     * Leaves photoId null until setPhotoId or restoreSnapshot assigns it; getSnapshot needs it
     * set, since the builder rejects null values.
     */
    public PhotoItem(Canvas canvas, CanvasRect rect, Float rotationAngle)
    {
        super(canvas, rect, rotationAngle);
        aspectRatio = rect.height() / rect.width();
    }

    @Override
    public ImmutableMap<String, Object> getSnapshot()
    {
        ImmutableMap<String, Object> properties = new ImmutableMap.Builder<String, Object>()
                .putAll(super.getSnapshot())
                .put(PHOTO_ID_KEY, photoId)
                .put(CROP_RELATIVE_OFFSET_KEY, cropRelativeOffset)
                .build();
        return properties;
    }

    @Override
    public void restoreSnapshot(Map<String, Object> properties)
    {
        super.restoreSnapshot(properties);
        // aspectRatio is not part of the snapshot, so it is rebuilt from the rect after the base
        // class has restored its state.
        aspectRatio = rect.height() / rect.width();

        photoId = (String) properties.get(PHOTO_ID_KEY);
        cropRelativeOffset = (MarginSpec) properties.get(CROP_RELATIVE_OFFSET_KEY);
    }

    @Override
    public <T> T acceptVisitor(CanvasItemVisitor<T> visitor)
    {
        return visitor.visitPhotoItem(this);
    }

    public String getPhotoId()
    {
        return photoId;
    }

    void setPhotoId(String photoId)
    {
        this.photoId = photoId;
    }

    private void updateDeltasForHorizontalEdgeHandle(PointF deltas)
    {
        // Example: a 200 by 100 photo (ratio 0.5) dragged 40 right gives width 240 and height 120,
        // so deltas become x 40 and y 10; y is half the height change because applyDeltasToRect
        // moves top and bottom by it each, and deriving width back from height keeps the ratio
        // when the minimum height wins.
        float newWidth = Math.max(getWidth() + deltas.x, MINIMUM_WIDTH);
        float newHeight = Math.max(aspectRatio * newWidth, MINIMUM_HEIGHT);
        newWidth = newHeight / aspectRatio;
        deltas.x = newWidth - getWidth();
        float heightDelta = (newHeight - getHeight()) / 2;
        deltas.y = heightDelta;
    }

    private void updateDeltasForVerticalEdgeHandle(PointF deltas)
    {
        // Mirror of the horizontal case: deltas.y is the full height change and deltas.x is half
        // the width change, shared between the left and right edges.
        float newHeight = Math.max(getHeight() + deltas.y, MINIMUM_HEIGHT);
        float newWidth = Math.max(newHeight / aspectRatio, MINIMUM_WIDTH);
        newHeight = newWidth * aspectRatio;
        deltas.y = newHeight - getHeight();
        float widthDelta = (newWidth - getWidth()) / 2;
        deltas.x = widthDelta;
    }

    private void updateDeltasForCornerHandle(PointF deltas)
    {
        // Given ∆y = m x ∆x + c
        // where m is the gradient of a line perpendicular to
        // The diagonal of the photo item, and c is the y intercept
        float m = -1 / aspectRatio;
        float c = deltas.y - (m * deltas.x);

        // Find the x and y coordinates where this line crosses
        // The diagonal of the photo item, and use that x coordinate
        // As the altered x for the delta.
        float alteredX = c / (aspectRatio - m);

        float newWidth = Math.max(getWidth() + alteredX, MINIMUM_WIDTH);
        float newHeight = Math.max(aspectRatio * newWidth, MINIMUM_HEIGHT);
        newWidth = newHeight / aspectRatio;

        deltas.x = newWidth - getWidth();
        deltas.y = newHeight - getHeight();
    }

    @Override
    public void resize(Location location, float dx, float dy)
    {
        // Copied into a PointF because the helpers rewrite the deltas in place.
        PointF deltas = new PointF(dx, dy);

        // Invert delta x and y in cases where we are scaling to the left and top
        invertDeltasOnLeftAndTopEdges(location, deltas);

        // Then, given a delta x and delta y, and our current aspect ratio
        // determine the ∆x and ∆y to use using the delta x and y and the aspect ratio...
        updateDeltas(location, deltas);

        // Then invert again, for left and top edges...
        invertDeltasOnLeftAndTopEdges(location, deltas);

        // Copy of the rect before the change, which recenterRotatedObject needs to measure how far
        // the centre moved.
        CanvasRect oldRect = new CanvasRect(rect);
        applyDeltasToRect(location, deltas);

        recenterRotatedObject(oldRect);
        canvas.onCanvasModelChanged(this, Canvas.CanvasModelChangedEvent.EventType.MOVE_ITEM);
    }

    private void applyDeltasToRect(Location location, PointF deltas)
    {
        // Edge handles grow the other axis equally on both sides, keeping that axis centred;
        // corner handles move only the two edges meeting at the dragged corner, so the opposite
        // corner stays put.
        switch (location)
        {
            case LEFT:
                rect.left += deltas.x;
                rect.top -= deltas.y;
                rect.bottom += deltas.y;
                break;
            case TOP:
                rect.left -= deltas.x;
                rect.right += deltas.x;
                rect.top += deltas.y;
                break;
            case RIGHT:
                rect.right += deltas.x;
                rect.top -= deltas.y;
                rect.bottom += deltas.y;
                break;
            case BOTTOM:
                rect.left -= deltas.x;
                rect.right += deltas.x;
                rect.bottom += deltas.y;
                break;
            case TOP_LEFT:
                rect.left += deltas.x;
                rect.top += deltas.y;
                break;
            case TOP_RIGHT:
                rect.right += deltas.x;
                rect.top += deltas.y;
                break;
            case BOTTOM_RIGHT:
                rect.right += deltas.x;
                rect.bottom += deltas.y;
                break;
            case BOTTOM_LEFT:
                rect.left += deltas.x;
                rect.bottom += deltas.y;
                break;
        }
    }

    private void updateDeltas(Location location, PointF deltas)
    {
        switch (location)
        {
            case LEFT:
            case RIGHT:
                updateDeltasForHorizontalEdgeHandle(deltas);
                break;
            case TOP:
            case BOTTOM:
                updateDeltasForVerticalEdgeHandle(deltas);
                break;
            case TOP_LEFT:
            case TOP_RIGHT:
            case BOTTOM_RIGHT:
            case BOTTOM_LEFT:
                updateDeltasForCornerHandle(deltas);
                break;
        }
    }

    private void invertDeltasOnLeftAndTopEdges(Location location, PointF deltas)
    {
        // For left and top handles, dragging toward smaller coordinates enlarges the item;
        // flipping the sign lets the fitting code treat positive as growth, and the second call in
        // resize flips it back before the rect is moved.
        switch (location)
        {
            case LEFT:
            case TOP_LEFT:
            case BOTTOM_LEFT:
                deltas.x = -deltas.x;
                break;
        }

        switch (location)
        {
            case TOP:
            case TOP_LEFT:
            case TOP_RIGHT:
                deltas.y = -deltas.y;
                break;
        }
    }

    public void crop(MarginSpec bounds)
    {
        // Margins in bounds are absolute distances measured from the full photo's edges, not from
        // the current cropped rect.
        CanvasRect oldRect = new CanvasRect(rect);
        CanvasRect uncroppedRect = getUncroppedRect();

        // Crop the item here
        rect.left = uncroppedRect.left + bounds.left;
        rect.top = uncroppedRect.top + bounds.top;
        rect.right = uncroppedRect.right - bounds.right;
        rect.bottom = uncroppedRect.bottom - bounds.bottom;

        // Stored as fractions of the full size so the crop scales with later resizes; a left
        // margin of 20 on a 200 wide photo becomes 0.1.
        cropRelativeOffset = new MarginSpec(
                bounds.left / (uncroppedRect.right - uncroppedRect.left),
                bounds.top / (uncroppedRect.bottom - uncroppedRect.top),
                bounds.right / (uncroppedRect.right - uncroppedRect.left),
                bounds.bottom / (uncroppedRect.bottom - uncroppedRect.top)
        );
        // The new visible shape becomes the ratio that later resizes preserve.
        aspectRatio = getHeight() / getWidth();

        recenterRotatedObject(oldRect);
        canvas.onCanvasModelChanged(this, Canvas.CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    public CanvasRect getCroppedRect()
    {
        // Returns a copy, so callers cannot move the item by changing it.
        return new CanvasRect(rect);
    }

    public CanvasRect getUncroppedRect()
    {
        MarginSpec actualCropOffset = getCropOffset();
        return new CanvasRect(
                rect.left - actualCropOffset.left,
                rect.top - actualCropOffset.top,
                rect.right + actualCropOffset.right,
                rect.bottom + actualCropOffset.bottom
        );
    }

    public MarginSpec getCropOffset()
    {
        // Example: a 160 wide visible rect with left and right fractions of 0.1 each gives a full
        // width of 200 and 20 on each side.
        float uncroppedHeight = getHeight() / (1 - cropRelativeOffset.top - cropRelativeOffset.bottom);
        float uncroppedWidth = getWidth() / (1 - cropRelativeOffset.left - cropRelativeOffset.right);
        return new MarginSpec(
                cropRelativeOffset.left * uncroppedWidth,
                cropRelativeOffset.top * uncroppedHeight,
                cropRelativeOffset.right * uncroppedWidth,
                cropRelativeOffset.bottom * uncroppedHeight
        );
    }

    public MarginSpec getRelativeCropOffset()
    {
        return cropRelativeOffset;
    }
}
