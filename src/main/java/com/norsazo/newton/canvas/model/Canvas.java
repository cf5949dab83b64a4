/*
 * Holds one canvas's ordered item list, where index 0 is drawn at the back and the last index at
 * the front, plus its title, notes, customer, background colour and dimensions. Item changes made
 * through this class, except cropPhoto, route through onCanvasModelChanged, which sets the
 * unsaved-changes flag and, once setBus has supplied a bus, posts a CanvasModelChangedEvent.
 * Factory methods place new colour, text and photo items against the canvas size, which stays zero
 * until initializeDimensions runs; that call also turns queued imported colours into colour items.
 * Canvas-level properties round-trip through getSnapshot and update(Map) using four string keys.
 */
package com.norsazo.newton.canvas.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.norsazo.colour.Colour;
import com.norsazo.newton.base.BitmapUtils;
import com.norsazo.newton.base.MarginSpec;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.io.ByteSource;
import com.google.common.io.Closeables;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The model of a canvas, contains the list of CanvasItems that represents the canvas
 * and maintains a record of whether there are any unsaved changes that need writing to disk.
 */
public class Canvas {

    private static final String TAG = Canvas.class.getSimpleName();
    private static final String TITLE_KEY = "CanvasTitle";
    private static final String NOTES_KEY = "CanvasNotes";
    private static final String CUSTOMER_KEY = "CanvasCustomer";
    private static final String BACKGROUND_KEY = "Background";
    /**
     * Margin kept on each side of a photo, so the photo area is the canvas size minus 40 in each
     * dimension.
     */
    private static final int PHOTO_PADDING = 20; // px
    private static final int COLOUR_ITEM_PADDING = 20; // px
    /**
     * Centre tried first for new colour and text items; getPointForNewItem steps away from it when
     * it is taken.
     */
    private static final CanvasPoint NEW_COLOUR_STARTING_POINT = new CanvasPoint(260, 220);
    /**
     * Vertical space reserved for gallery photos: all of it is subtracted from the max photo
     * height, and half of it lifts the photo's centre.
     */
    private static final int INSPIRATION_GALLERY_OFFSET = 40; // px
    /**
     * A single shared instance with id "-1" and no title, created through an empty anonymous
     * subclass.
     */
    public static final Canvas NONE = new Canvas("-1", null, -1) { };
    /**
     * Diagonal step, in both x and y, taken each time a new item's candidate centre is already
     * occupied.
     */
    private static final float OVERLAP_OFFSET = 40;

    public final String id;
    /**
     * Drawing order from back to front; being private, it is changed only by this class, and
     * getters hand out copies.
     */
    private final List<CanvasItem> canvasItems = Lists.newArrayList();
    private String title;
    /**
     * Zero until initializeDimensions sets them; areDimensionsInitialized treats zero in either
     * dimension as unset.
     */
    private float height;
    private float width;
    private Bus bus;
    /**
     * Dirty flag: mutations set it true and nothing in this class clears it; clearing is left to
     * callers of the package-private setter.
     */
    private boolean hasUnsavedChanges;
    /**
     * When true, the next initializeDimensions with a non-zero height re-centres all items
     * vertically and then clears it.
     */
    private boolean needsHeightAdjustment = false;
    private Date lastModified;
    private String notes = "";
    private String customer = "";
    private int backgroundColour = Color.WHITE;
    /**
     * Colours queued by addImportedColour until initializeDimensions turns them into colour items
     * and empties the list.
     */
    private List<ImportedColour> importedColours = Lists.newArrayList();

    Canvas(String id, String title, int backgroundColour) {
        this.id = id;
        this.title = title;
        this.backgroundColour = backgroundColour;
        lastModified = new Date();
    }

    public void setBus(Bus bus) {
        this.bus = bus;
    }

    /**
     * Whether the model will notify when state changes are made.
     */
    public boolean notifyingChanges() {
        // Without a bus, changes still mark the canvas dirty but nobody is notified.
        return bus != null;
    }

    /**
     * We might not have the data loaded from disk yet, this indicates we don't have it.
     */
    public boolean containsData() {
        return canvasItems != null;
    }

    /**
     * Posted once per change; item is null for CHANGE_BACKGROUND, and moveItemTo produces a REMOVE
     * followed by an ADD for the same item.
     */
    public static class CanvasModelChangedEvent {

        public enum EventType {
            ADD,
            REDRAW_ITEM,
            MOVE_ITEM,
            REMOVE,
            Z_ORDER_CHANGED,
            CHANGE_BACKGROUND
        }

        public final Canvas model;
        public final CanvasItem item;
        public final EventType type;

        public CanvasModelChangedEvent(Canvas model, CanvasItem item, EventType type) {
            this.model = model;
            this.item = item;
            this.type = type;
        }
    }

    /**
     * To be called by the items that form the canvas whenever they change their internal state,
     * this will dirty the canvas if changes need to be saved and will notify listeners of a change
     * of some sort, refer to the eventType for details.
     */
    void onCanvasModelChanged(CanvasItem item, CanvasModelChangedEvent.EventType eventType) {
        // The flag is set before posting, so subscribers called during post already see the canvas
        // as dirty.
        setHasUnsavedChanges(true);
        if (bus != null) {
            bus.post(new CanvasModelChangedEvent(this, item, eventType));
        }
    }

    /**
     * When the canvas has been created the dimensions are not known, use this to initialize
     * those with data lifted out of whatever is hosting the canvas.
     */
    public void initializeDimensions(float width, float height) {
        // Example: stored height 600 and view height 800 give an offset of 100, moving every item
        // down 100; a zero height leaves the flag set for a later call.
        if (needsHeightAdjustment && height != 0) {
            // The stored canvas height may differ from the actual view height, so the items
            // are shifted by half the difference to keep them vertically centered.
            final float verticalOffset = (height - this.height) / 2;
            for (CanvasItem item : getCanvasItems()) {
                item.offsetTop(verticalOffset);
            }
            this.height = height;
            needsHeightAdjustment = false;
            setHasUnsavedChanges(true);
        }
        // Runs after the adjustment, so once both dimensions are non-zero later calls leave them
        // unchanged even if the host size changes.
        if (!areDimensionsInitialized()) {
            this.height = height;
            this.width = width;
            setHasUnsavedChanges(true);
        }
        // Done last so new colour items are placed against known dimensions; because the queue is
        // emptied, repeat calls add nothing.
        populateImportedColours();
    }

    public boolean areDimensionsInitialized() {
        return !(width == 0 || height == 0);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    void setNeedsHeightAdjustment(boolean state) {
        needsHeightAdjustment = state;
    }

    boolean getNeedsHeightAdjustment() {
        return needsHeightAdjustment;
    }

    ////
    //// CANVAS MODIFICATION METHODS
    //// When adding and removing items, set the dirty flag so that the
    //// canvasRepository knows to save itself
    ////

    public void add(CanvasItem canvasItem) {
        // Appends at the top of the drawing order; adding the same item twice puts it in the list
        // twice.
        canvasItems.add(canvasItem);
        onCanvasModelChanged(canvasItem, CanvasModelChangedEvent.EventType.ADD);
    }

    public void add(CanvasItem canvasItem, int atIndex) {
        // atIndex must lie between 0 and the current size inclusive, otherwise List.add throws.
        canvasItems.add(atIndex, canvasItem);
        onCanvasModelChanged(canvasItem, CanvasModelChangedEvent.EventType.ADD);
    }

    public void remove(CanvasItem canvasItem) {
        // Removes the first equal occurrence; the REMOVE event is posted even when the item was
        // not present.
        canvasItems.remove(canvasItem);
        onCanvasModelChanged(canvasItem, CanvasModelChangedEvent.EventType.REMOVE);
    }

    public void update(CanvasItem canvasItem, Map<String, Object> properties) {
        // The item restores its own state from the properties, then listeners are told to redraw
        // it.
        canvasItem.restoreSnapshot(properties);
        onCanvasModelChanged(canvasItem, CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    /**
     * Restores the canvas properties (title, notes, customer, background) from a snapshot.
     */
    public void update(Map<String, Object> snapshotProperties) {
        // The map must hold all four keys with these types; a missing background entry fails when
        // its null Integer is unboxed. Only the background goes through its setter, so it is the
        // only property here that posts an event.
        title = (String) snapshotProperties.get(TITLE_KEY);
        notes = (String) snapshotProperties.get(NOTES_KEY);
        customer = (String) snapshotProperties.get(CUSTOMER_KEY);
        setBackgroundColour((Integer) snapshotProperties.get(BACKGROUND_KEY));
        setHasUnsavedChanges(true);
    }

    public void setPaintColourId(ColourItem colourItem, int paintColourId, String paletteId) {
        colourItem.setPaintColourId(paintColourId, paletteId);
        onCanvasModelChanged(colourItem, CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    public void setTextItemText(TextItem textItem, String text) {
        textItem.setText(text);
        onCanvasModelChanged(textItem, CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    public void setTextItemAlignment(TextItem textItem, TextItem.Alignment alignment) {
        textItem.setAlignment(alignment);
        onCanvasModelChanged(textItem, CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    public void setTextItemColour(TextItem textItem, int colour) {
        textItem.setColour(colour);
        onCanvasModelChanged(textItem, CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    public void setTextItemFontName(TextItem textItem, String fontName) {
        textItem.setFontName(fontName);
        onCanvasModelChanged(textItem, CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    public void setTextItemSize(TextItem textItem, float size) {
        textItem.setTextSize(size);
        onCanvasModelChanged(textItem, CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    public void cropPhoto(PhotoItem photoItem, MarginSpec margins) {
        photoItem.crop(margins);

        // Note - PhotoItem will take care of dirtying canvas as it's a mutable canvas item
        // and crop is not an operation that undo/redo will ever manipulate
    }

    public void bringToFront(CanvasItem item) {
        // With four items the index is 3, computed before removal; moveItemTo then removes the
        // item, leaving three, and adding at 3 appends it at the top. Listeners receive REMOVE,
        // ADD, then Z_ORDER_CHANGED.
        moveItemTo(item, canvasItems.size() - 1);
        onCanvasModelChanged(item, CanvasModelChangedEvent.EventType.Z_ORDER_CHANGED);
    }

    public void sendToBack(CanvasItem item) {
        moveItemTo(item, 0);
        onCanvasModelChanged(item, CanvasModelChangedEvent.EventType.Z_ORDER_CHANGED);
    }

    public int getIndexOf(CanvasItem item) {
        return canvasItems.indexOf(item);
    }

    public void moveItemTo(CanvasItem item, int atIndex) {
        // Checked first because remove followed by add would otherwise insert an item that was
        // never on the canvas.
        Preconditions.checkState(canvasItems.contains(item), "Item doesn't exist in the canvas. Attempting to move it causes inconsistencies like duplicated items.");
        remove(item);
        add(item, atIndex);
    }

    public CanvasItem getTopmostItem() {
        // Throws IndexOutOfBoundsException on an empty canvas, as getBackmostItem does.
        return canvasItems.get(canvasItems.size() - 1);
    }

    public CanvasItem getBackmostItem() {
        return canvasItems.get(0);
    }

    public ColourItem newColourItem(int paintColourId, String paintBrandId) {
        // The returned item is not added here; populateImportedColours, for one, passes it to add.
        CanvasPoint pointForItem = getPointForNewItem(NEW_COLOUR_STARTING_POINT);
        ColourItem colourItem = new ColourItem(this, pointForItem);
        colourItem.setPaintColourId(paintColourId, paintBrandId);

        return colourItem;
    }

    public List<ColourItem> newColourItems(LinkedHashMap<Colour, String> coloursAndBrands) {
        ArrayList<ColourItem> colourItems = Lists.newArrayList();

        // Fixed swatch size for every item in the row.
        final float height = 105.600006F;
        final float width = 158.40001F;

        final float fullWidth = width + COLOUR_ITEM_PADDING;
        // Example: three colours give fullWidth 178.4 and totalWidth 3 × 178.4 − 20 = 515.2; on a
        // canvas 1040 wide originX is 262.4, so the left edges are 262.4, 440.8 and 619.2, with
        // bottoms 20 px above the canvas bottom. An empty map returns an empty list.
        final float totalWidth = coloursAndBrands.size() * fullWidth - COLOUR_ITEM_PADDING;
        final float originX = (getWidth() - totalWidth) / 2;
        final float bottom = getHeight() - COLOUR_ITEM_PADDING;
        final float top = bottom - height;
        int count = 0;
        for (Map.Entry<Colour, String> ent : coloursAndBrands.entrySet()) {
            final float left = originX + count++ * fullWidth;
            final float right = left + width;
            final CanvasRect rect = new CanvasRect(left, top, right, bottom);
            // Items are laid out left to right in the map's insertion order and returned without
            // being added to the canvas.
            ColourItem colourItem = new ColourItem(this, rect, 0f);
            colourItem.setPaintColourId(ent.getKey().getId(), ent.getValue());

            colourItems.add(colourItem);
        }

        return colourItems;
    }

    public enum PhotoType {
        NORMAL, INSPIRATION_GALLERY
    }

    public PhotoItem newPhotoItem(String photoId, int width, int height, PhotoType type) {
        // Starts at the canvas centre; NORMAL photos then step diagonally until the centre is
        // free, while gallery photos are lifted 20 px, half the space getMaxPhotoHeight reserves.
        CanvasPoint pointForItem = new CanvasPoint(getWidth() / 2, getHeight() / 2);
        if (type == PhotoType.NORMAL) {
            pointForItem = getPointForNewItem(pointForItem);
        } else if (type == PhotoType.INSPIRATION_GALLERY) {
            pointForItem = pointForItem.offset(0, -INSPIRATION_GALLERY_OFFSET / 2);
        }
        return new PhotoItem(this, width, height, pointForItem, photoId);
    }

    public TextItem newTextItem(int defaultColor) {
        CanvasPoint pointForItem = getPointForNewItem(NEW_COLOUR_STARTING_POINT);

        TextItem newTextItem = new TextItem(this, pointForItem);
        newTextItem.setColour(defaultColor);
        return newTextItem;
    }

    public float getMaxPhotoWidth() {
        return getWidth() - 2 * PHOTO_PADDING;
    }

    public float getMaxPhotoHeight(PhotoType photoType) {
        // Example: a canvas 800 high gives 760 for NORMAL and 720 for INSPIRATION_GALLERY.
        return getHeight() - 2 * PHOTO_PADDING - (photoType == PhotoType.INSPIRATION_GALLERY ? INSPIRATION_GALLERY_OFFSET : 0);
    }

    /**
     * Calculates the appropriate sample size and returns the decoded, rotated bitmap reduced to fit
     * the photo area. This is to prevent the dreaded out of memory failures when loading full sized
     * camera photos which are way bigger than we will ever need.
     */
    public Bitmap readImage(ByteSource byteSource, int rotate) {

        float photoAreaWidth = getMaxPhotoWidth(), photoAreaHeight = getMaxPhotoHeight(PhotoType.NORMAL);

        try {

            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the header to fill outWidth and outHeight without
            // allocating pixels; the stream is then reopened because the first one has been
            // consumed.
            options.inJustDecodeBounds = true;
            InputStream is = byteSource.openStream();
            try {
                BitmapFactory.decodeStream(is, null, options);
            } finally {
                Closeables.closeQuietly(is);
            }
            options.inJustDecodeBounds = false;
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, dropping alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            int width = options.outWidth;
            int height = options.outHeight;
            // Rotations of 90 or 270 swap the axes; 0 and 180 keep them.
            if (rotate % 180 != 0) {
                // Reverse width and height when rotating
                int temp = width;
                width = height;
                height = temp;
            }
            // Example: a 4000×3000 image rotated 90 becomes 3000 wide and 4000 high; against a
            // 1000×760 area the ratios are 3.0 and 5.26, so the sample size is 5. Images smaller
            // than the area give 0, which BitmapFactory treats as 1.
            int scale = (int) Math.floor(Math.max(height / photoAreaHeight, width / photoAreaWidth));

            options.inSampleSize = scale;

            Bitmap decodedResampledBitmap;
            is = byteSource.openStream();
            try {
                decodedResampledBitmap = BitmapFactory.decodeStream(is, null, options);
            } finally {
                Closeables.closeQuietly(is);
            }
            if (decodedResampledBitmap == null) {
                return null;
            }

            // Rotation is applied to the already downsampled bitmap, with filtering, before a
            // final aspect-preserving reduction to the photo area.
            Bitmap bmp = Bitmap.createBitmap(decodedResampledBitmap, 0, 0,
                    decodedResampledBitmap.getWidth(), decodedResampledBitmap.getHeight(),
                    matrix, true);

            return BitmapUtils.aspectReduceBitmapToFitDimensions(bmp, photoAreaWidth, photoAreaHeight);

        } catch (IOException ex) {
            Log.e(TAG, "The image file for resampling could not be opened", ex);
        }
        // Null is returned when a stream cannot be opened or holds no decodable image; callers
        // must handle it.
        return null;
    }

    public ImmutableList<CanvasItem> getCanvasItems() {
        // Returns a copy, so callers can iterate while items are added or removed, and later
        // changes never show in a list already returned.
        return ImmutableList.copyOf(canvasItems);
    }

    public <T extends CanvasItem> Iterable<T> getItemsInFrontToBackOrder(Class<T> type) {
        List<CanvasItem> canvasItems = getCanvasItems();
        // Reversal puts the topmost item first; the filter is a lazy view over the copy.
        return Iterables.filter(Lists.reverse(canvasItems), type);
    }

    public <T extends CanvasItem> Iterable<T> getItemsOfType(Class<T> type) {
        List<CanvasItem> canvasItems = getCanvasItems();
        return Iterables.filter(canvasItems, type);
    }

    public List<String> getPhotoIds() {
        List<String> photoIds = Lists.newArrayList();
        for (CanvasItem item : getCanvasItems()) {
            if (item instanceof PhotoItem) {
                photoIds.add(((PhotoItem) item).getPhotoId());
            }
        }
        return photoIds;
    }

    /**
     * Scans from the topmost item down and returns the first whose bounds contain every point, or
     * null. With no points, the topmost item is returned, or null on an empty canvas.
     */
    public CanvasItem getTopCanvasItemContainingPoints(CanvasPoint... points) {
        List<CanvasItem> canvasItems = getCanvasItems();
        for (CanvasItem canvasItem : Lists.reverse(canvasItems)) {
            boolean containsAllPoints = true;
            for (CanvasPoint point : points) {
                containsAllPoints = containsAllPoints && canvasItem.containsPointWithinBounds(point);
            }
            if (containsAllPoints) return canvasItem;
        }
        return null;
    }

    private boolean itemExistsAt(CanvasPoint atPoint) {
        for (CanvasItem item : getCanvasItems()) {
            CanvasPoint itemCenter = item.getCenterPoint();
            // Centres must match exactly as floats; an item off by a fraction of a pixel does not
            // count as occupying the point.
            if (itemCenter.x == atPoint.x && itemCenter.y == atPoint.y) {
                return true;
            }
        }
        return false;
    }

    private CanvasPoint getPointForNewItem(CanvasPoint startingPoint) {
        CanvasPoint point = startingPoint;
        CanvasPoint bottomRight = new CanvasPoint(width, height);

        // Example: with an item centred at (260, 220) the next candidate is (300, 260), clamped to
        // the canvas size; the loop ends at a free point or at the bottom-right corner, which is
        // returned even if occupied.
        while (itemExistsAt(point)) {
            point = point.offset(OVERLAP_OFFSET, OVERLAP_OFFSET);
            point = new CanvasPoint(Math.min(point.x, width), Math.min(point.y, height));
            if (point.equals(bottomRight)) break;
        }
        return point;
    }

    /**
     * Combined customer and title, to be used where a single string should be used for display purposes.
     */
    public String getDisplayTitle() {
        // Example: customer "Flat 2" and title "Kitchen" give "Flat 2  —  Kitchen"; an empty
        // customer gives only the trimmed title.
        String separator = customer.length() > 0 ? "  \u2014  " : "";    // note: Not a standard dash.
        return String.format("%s%s%s", customer.trim(), separator, title.trim());
    }

    ////
    //// PROPERTY ACCESSORS FOR SNAPSHOTS AND DISPLAY
    ////

    public String getTitle() {
        return title;
    }

    /**
     * Title, notes and customer setters mark the canvas dirty but post no bus event.
     */
    public void setTitle(String title) {
        this.title = title;
        setHasUnsavedChanges(true);
    }

    public Date getLastModified() {
        return this.lastModified;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
        setHasUnsavedChanges(true);
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
        setHasUnsavedChanges(true);
    }

    public int getBackgroundColour() {
        return backgroundColour;
    }

    public void setBackgroundColour(int backgroundColour) {
        this.backgroundColour = backgroundColour;
        // Posted with a null item because the change belongs to the canvas, not to any item.
        onCanvasModelChanged(null, CanvasModelChangedEvent.EventType.CHANGE_BACKGROUND);
    }

    public ImmutableMap<String, Object> getSnapshot() {
        // ImmutableMap rejects null values, so title, notes and customer must be non-null here;
        // the keys match those read by update(Map).
        return new ImmutableMap.Builder<String, Object>()
                .put(TITLE_KEY, title)
                .put(NOTES_KEY, notes)
                .put(CUSTOMER_KEY, customer)
                .put(BACKGROUND_KEY, backgroundColour)
                .build();
    }


    ////
    //// PERSISTENCE
    //// Be careful with this method, the data model relies on all changes to the canvas being
    //// accompanied by a call to this method, only call from the CanvasRepository where the data
    //// flow is set up to support it.
    ////

    void setHasUnsavedChanges(boolean hasUnsavedChanges) {
        this.hasUnsavedChanges = hasUnsavedChanges;
    }

    public boolean hasUnsavedChanges() {
        return hasUnsavedChanges;
    }

    public static class ImportedColour {
        public final int colourId;
        public final String paletteId;

        public ImportedColour(int colourId, String paletteId) {
            this.colourId = colourId;
            this.paletteId = paletteId;
        }
    }

    public void addImportedColour(ImportedColour proposedColour) {

        // Negative ids are rejected with IllegalArgumentException before queueing; duplicates are
        // kept and each becomes its own item.
        Preconditions.checkArgument(proposedColour.colourId >= 0, "Can only import colour with non-negative colour id");

        importedColours.add(proposedColour);
    }

    List<ImportedColour> getImportedColours() {
        // Returns a copy of the pending queue, which is empty after any initializeDimensions call.
        return ImmutableList.copyOf(importedColours);
    }

    private void populateImportedColours() {
        for (ImportedColour importedColour : importedColours) {
            add(newColourItem(importedColour.colourId, importedColour.paletteId));
        }
        // Only a non-empty queue marks the canvas dirty here, though each add above has already
        // done so.
        if (importedColours.size() > 0) {
            setHasUnsavedChanges(true);
        }
        importedColours.clear();
    }
}
