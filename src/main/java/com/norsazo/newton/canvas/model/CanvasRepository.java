/*
 * Persists drawing canvases as one JSON document per canvas inside an app-private directory, and
 * keeps each canvas's rendered thumbnail, full-size image and photos in step through
 * CanvasImageRepository. The public methods resolve a canvas id to "<id>.canvas/canvas.json" under
 * that directory and hand the reader or writer to the nested CanvasParser, which handles the
 * top-level fields and passes the item array to CanvasItemParser. Items are stored as flat string
 * maps: on save each item's snapshot is flattened to strings, and on load the item class is
 * rebuilt by reflection from its stored name before its snapshot is restored. A save re-renders
 * the images when the canvas has dimensions, posts a CanvasUpdatedEvent when the canvas is
 * notifying, and then clears the unsaved flag.
 */
package com.norsazo.newton.canvas.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.CanvasSharingService;
import com.norsazo.newton.infrastructure.RepositoryUtils;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.io.Closeables;
import com.google.common.io.Files;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.squareup.otto.Bus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stateless apart from its collaborators, so every call reads from or writes to disk directly and
 * no canvas is cached between calls.
 */
public class CanvasRepository {

    /**
     * Pixel width of the full-size image rendered on each save; its height follows from the
     * canvas's aspect ratio inside the renderer.
     */
    private static final int SHARED_CANVAS_WIDTH = 1024;
    private static final String CANVAS_JSON_FILENAME = "canvas.json";

    private final Context context;
    private final Bus bus;
    private final JsonFileAccess jsonFileAccess;
    /**
     * Holds everything image-based for a canvas: its thumbnail, its full-size render and its
     * photos, all keyed by canvas id.
     */
    private final CanvasImageRepository photoRepository;
    private final CanvasSharingService canvasSharingService;

    public CanvasRepository(Context applicationContext, Bus bus, JsonFileAccess jsonFileAccess, CanvasSharingService canvasSharingService, CanvasImageRepository photoRepository) {

        this.context = applicationContext;
        this.bus = bus;
        this.jsonFileAccess = jsonFileAccess;
        this.canvasSharingService = canvasSharingService;
        this.photoRepository = photoRepository;

    }

    /**
     * Context.getDir already creates the directory when it is absent, so callers can list it
     * straight away.
     */
    private static File getCanvasesDir(Context context) {
        File file = context.getDir("canvases", Context.MODE_PRIVATE);
        file.mkdirs();

        return file;
    }

    /**
     * Creating the directory is a side effect of every lookup, including reads. Reading an unknown
     * id therefore leaves an empty "<id>.canvas" directory behind, which getAllCanvases will then
     * list.
     */
    public static File getCanvasDir(Context context, String canvasId) {
        File file = new File(getCanvasesDir(context), canvasId + ".canvas/");
        file.mkdirs();

        return file;
    }

    /**
     * Because getCanvasDir creates the parent folder, the returned file can be written or copied
     * to without any further setup.
     */
    private File getCanvasFile(String canvasId) {
        return new File(getCanvasDir(this.context, canvasId), CANVAS_JSON_FILENAME);
    }

    /**
     * A missing file is not an error: it yields Canvas.NONE. A file that exists but lacks required
     * fields makes the parser throw IOException.
     */
    public Canvas getCanvas(String canvasId) throws IOException {

        final File canvasFile = getCanvasFile(canvasId);

        if (canvasFile.exists()) {
            final JsonReader reader = jsonFileAccess.openJsonReader(canvasFile);
            try {
                return CanvasParser.createCanvasUsingReader(canvasId, reader, context, bus);
            } finally {
                {
                    // Passing true makes Closeables.close log and swallow a close failure, so it
                    // cannot hide an exception thrown while parsing.
                    Closeables.close(reader, true);
                }
            }
        } else {
            return Canvas.NONE;
        }
    }

    /**
     * A directory that has no canvas.json contributes Canvas.NONE rather than being skipped.
     */
    public Set<Canvas> getAllCanvases() throws IOException {

        final Set<Canvas> canvases = Sets.newHashSet();

        for (File canvasDir : getCanvasesDir(context).listFiles()) {

            // Directory names look like "<id>.canvas", so the text before the first dot is taken
            // as the id. For example, "a1b2.canvas" gives "a1b2".
            final String[] dirNameParts = canvasDir.getName().split("\\.");
            canvases.add(getCanvas(dirNameParts[0]));
        }

        return canvases;
    }

    /**
     * Replaces stored title, customer, notes and text-item strings with their localized values
     * from the imported-projects string table, writes the result back to disk and returns the
     * canvas.
     */
    public Canvas getAndLocaliseCanvas(String canvasId, DataLocalization dataLocalisation) throws IOException {

        final Canvas canvas = getCanvas(canvasId);
        // The canvas has no bus while its strings are rewritten and saved. The bus is reattached
        // only after saveCanvas has finished.
        canvas.setBus(null);

        canvas.setTitle(dataLocalisation.localizedValue(canvas.getTitle(), R.array.keyvalue_importedProjectsStrings));
        canvas.setCustomer(dataLocalisation.localizedValue(canvas.getCustomer(), R.array.keyvalue_importedProjectsStrings));
        canvas.setNotes(dataLocalisation.localizedValue(canvas.getNotes(), R.array.keyvalue_importedProjectsStrings));

        for (TextItem textItem : canvas.getItemsOfType(TextItem.class)) {
            canvas.setTextItemText(textItem, dataLocalisation.localizedValue(textItem.getText(), R.array.keyvalue_importedProjectsStrings));
        }

        saveCanvas(canvas);

        canvas.setBus(bus);
        return canvas;
    }

    public Canvas createNewCanvas() throws IOException {

        // A fresh id from RepositoryUtils, the localized default project name and a white
        // background. The canvas is saved straight away so that its file exists before anyone uses
        // the id.
        final Canvas canvas = new Canvas(RepositoryUtils.getNewId(), context.getString(R.string.new_project_name), Color.WHITE);
        canvas.setBus(bus);
        saveCanvas(canvas);

        return canvas;
    }

    /**
     * Copies the JSON file byte for byte, so the copy keeps every field except its id, which comes
     * from the new directory name. When the source has no file, only photos are copied and the
     * result is Canvas.NONE.
     */
    public Canvas duplicateCanvas(Canvas srcCanvas) throws IOException {

        final String newCanvasId = RepositoryUtils.getNewId();

        final File originalFile = getCanvasFile(srcCanvas.id);
        final File newFile = getCanvasFile(newCanvasId);

        if (originalFile.exists()) {
            // The target directory already exists because getCanvasFile created it.
            Files.copy(originalFile, newFile);
        }

        try {
            photoRepository.duplicateCanvasPhotos(srcCanvas.id, newCanvasId);
        } catch (IOException ex) {
            // Rolls back a half-made duplicate: the copied JSON and any photos already copied are
            // removed before the original exception is rethrown, so no partial canvas is left to
            // show up in getAllCanvases.
            newFile.delete();
            photoRepository.deletePhotosForCanvas(newCanvasId); // delete any photos for the partially copied canvas
            throw ex;
        }

        return getCanvas(newCanvasId);
    }

    public void saveCanvas(Canvas canvas) throws IOException {

        final File canvasFile = getCanvasFile(canvas.id);

        // The file is written in place. A parser failure partway through therefore leaves whatever
        // the writer had already flushed.
        final JsonWriter writer = jsonFileAccess.openJsonWriter(canvasFile);
        // Close flushes the buffered JSON, so its failure is thrown unless the write itself threw.
        boolean threw = true;
        try {
            CanvasParser.writeCanvas(writer, canvas);
            threw = false;
        } finally {
            Closeables.close(writer, threw);
        }

        // Rendering needs a width and a height, so a canvas whose dimensions were never
        // initialized is saved as JSON only, without a thumbnail or full-size image.
        if (canvas.areDimensionsInitialized()) {
            // Scales the canvas to the fixed thumbnail height while keeping its aspect ratio. For
            // example, an 800×600 canvas with a 120 px thumbnail height gives round(800 × 120 /
            // 600) = 160 px wide.
            final int thumbnailWidth = Math.round(canvas.getWidth() * context.getResources().getDimensionPixelSize(R.dimen.project_view_thumbnail_height) / canvas.getHeight());

            final Bitmap thumbnailImage = canvasSharingService.renderCanvasModel(context, canvas, thumbnailWidth);
            photoRepository.setThumbnail(canvas.id, thumbnailImage);

            final Bitmap fullsizeImage = canvasSharingService.renderCanvasModel(context, canvas, SHARED_CANVAS_WIDTH);
            photoRepository.setCanvasImage(canvas.id, fullsizeImage);
        }

        // Subscribers hear about the save only after the file and images are written, so a handler
        // that reloads the canvas sees the new data.
        if (canvas.notifyingChanges()) {
            bus.post(new CanvasUpdatedEvent(canvas));
        }

        canvas.setHasUnsavedChanges(false); // Now it's saved
    }

    /**
     * Removes the JSON first, then the photos, then the directory. File.delete removes only empty
     * directories, so the directory goes only once its contents are gone.
     */
    public void deleteCanvas(String canvasId) {
        final File canvasFile = getCanvasFile(canvasId);

        if (canvasFile.exists()) {
            canvasFile.delete();
        }

        photoRepository.deletePhotosForCanvas(canvasId);

        final File canvasDir = getCanvasDir(context, canvasId);
        if (canvasDir.exists()) {
            canvasDir.delete();
        }
    }

    /**
     * Reads and writes the top-level canvas object. Its key constants are the on-disk format, so
     * renaming one makes existing files unreadable.
     */
    private static class CanvasParser {

        private static final String WIDTH_KEY = "width";
        private static final String HEIGHT_KEY = "height";
        private static final String HEIGHT_ADJUSTMENT_KEY = "needs-height-adjustment";
        private static final String TITLE_KEY = "title";
        private static final String CUSTOMER_KEY = "customer";
        private static final String NOTES_KEY = "notes";
        private static final String BACKGROUND_COLOR_KEY = "background-colour";
        private static final String IMPORTED_COLOURS_KEY = "imported-colours";
        private static final String CANVAS_ITEMS_KEY = "canvas-items";
        private static final String IMPORTED_COLOUR_COLOUR_ID_KEY = "imported-colour-colour-id";
        private static final String IMPORTED_COLOUR_PALETTE_ID_KEY = "imported-colour-palette-id";

        /**
         * Collects fields in whatever order they appear, then checks them all before building the
         * canvas. Unknown keys are skipped. The height-adjustment flag is optional and defaults to
         * false; every other field is required.
         */
        static Canvas createCanvasUsingReader(String canvasId, JsonReader reader, Context context, Bus bus) throws IOException {
            // -1 marks an unread value, so a stored width or height of exactly -1 is rejected as
            // missing.
            float width = -1;
            float height = -1;
            boolean needsHeightAdjustment = false;
            String title = null;
            String notes = null;
            String customer = null;
            List<Canvas.ImportedColour> importedColours = null;
            List<Map<String, String>> canvasItems = null;
            Integer backgroundColour = null;

            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals(WIDTH_KEY)) {
                    width = (float) reader.nextDouble();
                } else if (name.equals(HEIGHT_KEY)) {
                    height = (float) reader.nextDouble();
                } else if (name.equals(HEIGHT_ADJUSTMENT_KEY)) {
                    needsHeightAdjustment = reader.nextBoolean();
                } else if (name.equals(TITLE_KEY)) {
                    title = reader.nextString();
                } else if (name.equals(NOTES_KEY)) {
                    notes = reader.nextString();
                } else if (name.equals(CUSTOMER_KEY)) {
                    customer = reader.nextString();
                } else if (name.equals(IMPORTED_COLOURS_KEY)) {
                    importedColours = CanvasParser.readImportedColours(reader);
                } else if (name.equals(CANVAS_ITEMS_KEY)) {
                    canvasItems = CanvasItemParser.readCanvasItems(reader);
                } else if (name.equals(BACKGROUND_COLOR_KEY)) {
                    // The stored value is the "#rrggbb" string written by writeCanvas, which
                    // Color.parseColor reads back as an opaque colour.
                    backgroundColour = Color.parseColor(reader.nextString());
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();

            //validation of required data
            if (width == -1
                    || height == -1
                    || title == null
                    || notes == null
                    || customer == null
                    || importedColours == null
                    || canvasItems == null
                    || backgroundColour == null) {
                throw new IOException("Canvas json file doesn't contain required data to construct a Canvas object");
            }

            // Imported colours and items are added only after the canvas exists, because each item
            // is constructed against the canvas it belongs to.
            Canvas canvas = new Canvas(canvasId, title, backgroundColour);
            canvas.initializeDimensions(width, height);
            canvas.setNeedsHeightAdjustment(needsHeightAdjustment);
            canvas.setNotes(notes);
            canvas.setCustomer(customer);

            for (Canvas.ImportedColour importedColour : importedColours) {
                canvas.addImportedColour(importedColour);
            }

            for (Map<String, String> canvasItemProperties : canvasItems) {
                // Items are added in file order; CanvasItemParser derives each item's z position
                // from that order.
                CanvasItemParser.createAndAddItemToCanvas(canvasItemProperties, canvas);
            }

            // The bus is attached last, so none of the setters called during the build runs with a
            // bus set.
            canvas.setBus(bus);
            return canvas;
        }

        static void writeCanvas(JsonWriter writer, Canvas canvas) throws IOException {
            // Rejects a null canvas with NullPointerException before anything is written, so no
            // partial object is started.
            Preconditions.checkNotNull(canvas);

            writer.beginObject();
            writer.name(WIDTH_KEY).value(canvas.getWidth());
            writer.name(HEIGHT_KEY).value(canvas.getHeight());
            writer.name(HEIGHT_ADJUSTMENT_KEY).value(canvas.getNeedsHeightAdjustment());
            writer.name(TITLE_KEY).value(canvas.getTitle());
            writer.name(NOTES_KEY).value(canvas.getNotes());
            writer.name(CUSTOMER_KEY).value(canvas.getCustomer());
            // Masks off the alpha byte and writes six hex digits. For example, 0xFF336699 is
            // written as "#336699", and Color.WHITE as "#ffffff". Any transparency is lost on the
            // round trip.
            writer.name(BACKGROUND_COLOR_KEY).value(String.format("#%06x", canvas.getBackgroundColour() & 0x00FFFFFF));
            writer.name(IMPORTED_COLOURS_KEY);
            CanvasParser.writeImportedColours(writer, canvas.getImportedColours());
            writer.name(CANVAS_ITEMS_KEY);
            CanvasItemParser.writeCanvasItems(writer, canvas.getCanvasItems());
            writer.endObject();
        }

        /**
         * An empty array yields an empty list, which still passes the required-data check in
         * createCanvasUsingReader.
         */
        static List<Canvas.ImportedColour> readImportedColours(JsonReader reader) throws IOException {
            final List<Canvas.ImportedColour> importedColours = Lists.newArrayList();

            reader.beginArray();
            while (reader.hasNext()) {
                CanvasParser.readImportedColour(reader, importedColours);
            }
            reader.endArray();

            return importedColours;
        }

        /**
         * Both ids are required: -1 and "" mark unread values, so a stored colour id of -1 or an
         * empty palette id is treated as unreadable.
         */
        private static void readImportedColour(JsonReader reader, List<Canvas.ImportedColour> importedColours) throws IOException {

            int colourId = -1;
            String paletteId = "";

            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals(IMPORTED_COLOUR_COLOUR_ID_KEY)) {
                    colourId = reader.nextInt();
                } else if (name.equals(IMPORTED_COLOUR_PALETTE_ID_KEY)) {
                    paletteId = reader.nextString();
                }
            }
            reader.endObject();

            if (colourId == -1 || paletteId.equals("")) {
                throw new IOException("Unable to read imported colours");
            }

            importedColours.add(new Canvas.ImportedColour(colourId, paletteId));
        }

        /**
         * Writes one object per colour, using the same two keys that readImportedColour looks for.
         */
        static void writeImportedColours(JsonWriter writer, List<Canvas.ImportedColour> importedColours) throws IOException {
            writer.beginArray();
            for (Canvas.ImportedColour importedColour : importedColours) {
                writeImportedColour(writer, importedColour);
            }
            writer.endArray();
        }

        private static void writeImportedColour(JsonWriter writer, Canvas.ImportedColour importedColour) throws IOException {
            writer.beginObject();
            writer.name(IMPORTED_COLOUR_COLOUR_ID_KEY);
            writer.value(importedColour.colourId);
            writer.name(IMPORTED_COLOUR_PALETTE_ID_KEY);
            writer.value(importedColour.paletteId);
            writer.endObject();
        }

        /**
         * Maps between live CanvasItem snapshots and the flat string maps stored in the
         * "canvas-items" array. Saving and loading must stay symmetric: each key written by
         * createCanvasItemProperties must be parsed back in createAndAddItemToCanvas.
         */
        private final static class CanvasItemParser {

            private static final String TAG = CanvasItemParser.class.getSimpleName();
            private static final String ITEM_TYPE_KEY = "item-type";
            private static final String RECT_LEFT_KEY = "rect-left";
            private static final String RECT_RIGHT_KEY = "rect-right";
            private static final String RECT_TOP_KEY = "rect-top";
            private static final String RECT_BOTTOM_KEY = "rect-bottom";
            private static final String ROTATION_KEY = "rotation-angle";
            private static final String TEXT_KEY = "text";
            private static final String TEXT_ALIGNMENT_KEY = "alignment";
            private static final String TEXT_SIZE_KEY = "font-size";
            private static final String TEXT_COLOUR_KEY = "colour";
            private static final String TEXT_FONT_NAME_KEY = "font-name";
            private static final String PAINT_COLOUR_ID_KEY = "paint-colour";
            private static final String PALETTE_ID_KEY = "palette-id";
            private static final String PHOTO_ID_KEY = "photo-id";
            private static final String CROP_RELATIVE_OFFSET_LEFT_KEY = "crop-relative-offset-left";
            private static final String CROP_RELATIVE_OFFSET_TOP_KEY = "crop-relative-offset-top";
            private static final String CROP_RELATIVE_OFFSET_RIGHT_KEY = "crop-relative-offset-right";
            private static final String CROP_RELATIVE_OFFSET_BOTTOM_KEY = "crop-relative-offset-bottom";

            /**
             * Returns raw property maps and does not build items here, because items need the
             * canvas, which is created only after every top-level field is read.
             */
            static List<Map<String, String>> readCanvasItems(JsonReader reader) throws
                    IOException {
                final List<Map<String, String>> canvasItems = Lists.newArrayList();

                reader.beginArray();
                while (reader.hasNext()) {
                    final Map<String, String> canvasItem = readCanvasItem(reader);

                    canvasItems.add(canvasItem);
                }
                reader.endArray();

                return canvasItems;
            }

            private static ImmutableMap<String, String> readCanvasItem(JsonReader reader)
                    throws IOException {

                reader.beginObject();
                final ImmutableMap.Builder<String, String> propertyMapBuilder = ImmutableMap.<String, String>builder();

                while (reader.hasNext()) {
                    // Each value is read as a string, matching the writer, which stores numbers as
                    // strings. A key repeated within one item makes ImmutableMap.Builder.build
                    // throw IllegalArgumentException.
                    propertyMapBuilder.put(reader.nextName(), reader.nextString());
                }
                reader.endObject();

                return propertyMapBuilder.build();
            }

            static void writeCanvasItems(JsonWriter writer, List<CanvasItem> canvasItems) throws
                    IOException {

                writer.beginArray();
                for (CanvasItem canvasItem : canvasItems) {
                    CanvasItemParser.writeCanvasItem(writer, canvasItem);
                }
                writer.endArray();
            }

            /**
             * Key order in the output follows the insertion order of the ImmutableMap, starting
             * with the item type.
             */
            private static void writeCanvasItem(JsonWriter writer, CanvasItem canvasItem) throws
                    IOException {

                writer.beginObject();

                final ImmutableMap<String, String> canvasItemProperties = createCanvasItemProperties(canvasItem);
                for (String key : canvasItemProperties.keySet()) {
                    writer.name(key).value(canvasItemProperties.get(key));
                }

                writer.endObject();
            }

            /**
             * Instantiates the class named by "item-type" through its public (Canvas, CanvasRect,
             * Float) constructor with placeholder geometry, then overwrites its state from a
             * snapshot built from the stored strings. Every reflection failure becomes a
             * RuntimeException rather than an IOException.
             */
            static CanvasItem createAndAddItemToCanvas(final Map<String, String> canvasItemProperties, final Canvas canvas) {

                final CanvasItem canvasItem;
                try {
                    // The stored value is the fully qualified class name written on save, so
                    // moving or renaming an item class stops older files from loading.
                    @SuppressWarnings({"unchecked"}) final Class<CanvasItem> canvasItemClass = (Class<CanvasItem>) Class.forName(canvasItemProperties.get(ITEM_TYPE_KEY));
                    final Constructor<CanvasItem> constructor = canvasItemClass.getConstructor(Canvas.class, CanvasRect.class, Float.class);
                    canvasItem = constructor.newInstance(canvas, new CanvasRect(), 0F);

                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(TAG + " Error, no such class", e);
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException(TAG + " Error, illegal argument passed into constructor", e);
                } catch (InstantiationException e) {
                    throw new RuntimeException(TAG + " Error instatiating canvas item", e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(TAG + " Error, constructor was not accessible", e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(TAG + " Error, exception thrown by constructor", e);
                } catch (NoSuchMethodException e) {
                    throw new RuntimeException(TAG + " Error, constructor does not exist", e);
                }

                final ImmutableMap.Builder<String, Object> snapShotBuilder = new ImmutableMap.Builder<String, Object>();

                // A missing rectangle key reaches Float.parseFloat as null, which throws.
                final CanvasRect rect = new CanvasRect(
                        Float.parseFloat(canvasItemProperties.get(RECT_LEFT_KEY)),
                        Float.parseFloat(canvasItemProperties.get(RECT_TOP_KEY)),
                        Float.parseFloat(canvasItemProperties.get(RECT_RIGHT_KEY)),
                        Float.parseFloat(canvasItemProperties.get(RECT_BOTTOM_KEY)));

                snapShotBuilder.put(CanvasItem.RECT_KEY, rect);
                snapShotBuilder.put(CanvasItem.ROTATION_KEY, Float.parseFloat(canvasItemProperties.get(ROTATION_KEY)));
                // The item count before the item is added gives a 0-based z position. For example,
                // the third item read gets z position 2, which restores the stacking order that
                // was dropped on save.
                snapShotBuilder.put(CanvasItem.Z_POSITION_KEY, canvas.getCanvasItems().size());

                // The visitor adds only the keys specific to the item's concrete type, mirroring
                // the visitor in createCanvasItemProperties.
                canvasItem.acceptVisitor(new CanvasItemVisitor<Void>() {

                    @Override
                    public Void visitColourItem(ColourItem item) {
                        snapShotBuilder.put(ColourItem.PAINT_COLOUR_ID_KEY, Integer.parseInt(canvasItemProperties.get(PAINT_COLOUR_ID_KEY)));
                        snapShotBuilder.put(ColourItem.PALETTE_ID_KEY, canvasItemProperties.get(PALETTE_ID_KEY));
                        return null;
                    }

                    @Override
                    public Void visitTextItem(TextItem item) {
                        snapShotBuilder.put(TextItem.TEXT_KEY, canvasItemProperties.get(TEXT_KEY));
                        // Relies on the stored string being an Alignment constant name as produced
                        // by toString on save. Any other value makes valueOf throw
                        // IllegalArgumentException.
                        snapShotBuilder.put(TextItem.TEXT_ALIGNMENT_KEY, TextItem.Alignment.valueOf(canvasItemProperties.get(TEXT_ALIGNMENT_KEY)));
                        snapShotBuilder.put(TextItem.TEXT_COLOUR_KEY, Integer.parseInt(canvasItemProperties.get(TEXT_COLOUR_KEY)));
                        snapShotBuilder.put(TextItem.TEXT_FONT_NAME_KEY, canvasItemProperties.get(TEXT_FONT_NAME_KEY));
                        snapShotBuilder.put(TextItem.TEXT_SIZE_KEY, Float.parseFloat(canvasItemProperties.get(TEXT_SIZE_KEY)));
                        return null;
                    }

                    @Override
                    public Void visitPhotoItem(PhotoItem item) {
                        snapShotBuilder.put(PhotoItem.PHOTO_ID_KEY, canvasItemProperties.get(PHOTO_ID_KEY));
                        final MarginSpec relativeCropOffset = new MarginSpec(Float.parseFloat(canvasItemProperties.get(CROP_RELATIVE_OFFSET_LEFT_KEY)),
                                Float.parseFloat(canvasItemProperties.get(CROP_RELATIVE_OFFSET_TOP_KEY)),
                                Float.parseFloat(canvasItemProperties.get(CROP_RELATIVE_OFFSET_RIGHT_KEY)),
                                Float.parseFloat(canvasItemProperties.get(CROP_RELATIVE_OFFSET_BOTTOM_KEY)));
                        snapShotBuilder.put(PhotoItem.CROP_RELATIVE_OFFSET_KEY, relativeCropOffset);
                        return null;
                    }
                });

                // The item joins the canvas before its snapshot is applied, so restoreSnapshot
                // runs on an item that already belongs to the canvas.
                canvas.add(canvasItem);
                canvasItem.restoreSnapshot(snapShotBuilder.build());

                return canvasItem;
            }

            /**
             * Works on a mutable copy of the snapshot and removes each key as it is converted to a
             * string. The check at the end then proves that every snapshot key was handled.
             */
            private static ImmutableMap<String, String> createCanvasItemProperties(final CanvasItem canvasItem) {

                final Map<String, Object> canvasItemProperties = Maps.newHashMap(canvasItem.getSnapshot());
                final ImmutableMap.Builder<String, String> propertiesBuilder = new ImmutableMap.Builder<String, String>();

                propertiesBuilder.put(ITEM_TYPE_KEY, canvasItem.getClass().getName());

                // These casts assume the snapshot types that createAndAddItemToCanvas puts in; a
                // different type fails here with ClassCastException.
                final CanvasRect rect = (CanvasRect) canvasItemProperties.remove(CanvasItem.RECT_KEY);
                propertiesBuilder.put(RECT_LEFT_KEY, String.valueOf(rect.left));
                propertiesBuilder.put(RECT_RIGHT_KEY, String.valueOf(rect.right));
                propertiesBuilder.put(RECT_TOP_KEY, String.valueOf(rect.top));
                propertiesBuilder.put(RECT_BOTTOM_KEY, String.valueOf(rect.bottom));

                propertiesBuilder.put(ROTATION_KEY, String.valueOf((Float) canvasItemProperties.remove(CanvasItem.ROTATION_KEY)));

                // Z position is not saved.
                canvasItemProperties.remove(CanvasItem.Z_POSITION_KEY);

                // Each visit method must remove every type-specific key it handles, or the
                // checkState below fails.
                canvasItem.acceptVisitor(new CanvasItemVisitor<Void>() {

                    @Override
                    public Void visitColourItem(ColourItem item) {
                        final int paintColourId = (Integer) canvasItemProperties.remove(ColourItem.PAINT_COLOUR_ID_KEY);
                        final String paletteId = (String) canvasItemProperties.remove(ColourItem.PALETTE_ID_KEY);
                        propertiesBuilder.put(PAINT_COLOUR_ID_KEY, String.valueOf(paintColourId));
                        propertiesBuilder.put(PALETTE_ID_KEY, paletteId);
                        return null;
                    }

                    @Override
                    public Void visitTextItem(TextItem item) {
                        final String text = (String) canvasItemProperties.remove(TextItem.TEXT_KEY);
                        final float textSize = (Float) canvasItemProperties.remove(TextItem.TEXT_SIZE_KEY);
                        final int textColour = (Integer) canvasItemProperties.remove(TextItem.TEXT_COLOUR_KEY);
                        final TextItem.Alignment textAlignment = (TextItem.Alignment) canvasItemProperties.remove(TextItem.TEXT_ALIGNMENT_KEY);
                        final String fontName = (String) canvasItemProperties.remove(TextItem.TEXT_FONT_NAME_KEY);
                        propertiesBuilder.put(TEXT_KEY, text);
                        propertiesBuilder.put(TEXT_SIZE_KEY, String.valueOf(textSize));
                        propertiesBuilder.put(TEXT_COLOUR_KEY, String.valueOf(textColour));
                        propertiesBuilder.put(TEXT_ALIGNMENT_KEY, textAlignment.toString());
                        propertiesBuilder.put(TEXT_FONT_NAME_KEY, fontName);
                        return null;
                    }

                    @Override
                    public Void visitPhotoItem(PhotoItem item) {
                        final String photoId = (String) canvasItemProperties.remove(PhotoItem.PHOTO_ID_KEY);
                        final MarginSpec cropRelativeOffset = (MarginSpec) canvasItemProperties.remove(PhotoItem.CROP_RELATIVE_OFFSET_KEY);
                        propertiesBuilder.put(CROP_RELATIVE_OFFSET_LEFT_KEY, String.valueOf(cropRelativeOffset.left));
                        propertiesBuilder.put(CROP_RELATIVE_OFFSET_RIGHT_KEY, String.valueOf(cropRelativeOffset.right));
                        propertiesBuilder.put(CROP_RELATIVE_OFFSET_TOP_KEY, String.valueOf(cropRelativeOffset.top));
                        propertiesBuilder.put(CROP_RELATIVE_OFFSET_BOTTOM_KEY, String.valueOf(cropRelativeOffset.bottom));
                        propertiesBuilder.put(PHOTO_ID_KEY, photoId);
                        return null;
                    }
                });

                // Adding a new snapshot key to any item type without handling it here makes every
                // save of such an item throw IllegalStateException, instead of silently dropping
                // the data.
                Preconditions.checkState(canvasItemProperties.size() == 0,
                        "Canvas item properties keys were not all consumed by the canvas item parser, new canvas item properties might have been added without updating the parser");

                return propertiesBuilder.build();
            }
        }
    }

    /**
     * An inner class, so each event also keeps a reference to the repository that posted it. The
     * bus posts it after the canvas has been written to disk.
     */
    public class CanvasUpdatedEvent {

        public final Canvas canvas;

        public CanvasUpdatedEvent(Canvas canvas) {
            this.canvas = canvas;
        }
    }

}
