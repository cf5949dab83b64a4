/*
 * Keeps canvas images as JPEG files under each canvas's images directory and serves them through
 * an in-memory cache that holds one canvas at a time. getPhotos rebuilds the cache whenever a
 * different canvas ID is requested, seeding it with the IDs of the files on disk, each mapped to
 * null. getPhoto fills a null entry by decoding the file. addPhoto and the setters put the Bitmap
 * in the cache before savePhoto writes it out from there. Copy, cleanup and delete work on the
 * files directly. Photo IDs are file names without extension, so "thumb" and "full" share one
 * namespace with UUID photo IDs.
 */
package com.norsazo.newton.infrastructure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.Closeables;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Stores Bitmaps in files in the file system, with files in a canvas being contained in a directory with the canvas's ID, e.g. <br />
 * .../[canvasID]/images/photo.jpg <br />
 * .../[canvasID]/images/full.jpg <br />
 * .../[canvasID]/images/thumb.jpg
 */
public class FilesystemCanvasImageRepository implements CanvasImageRepository {
    private static final String TAG = FilesystemCanvasImageRepository.class.getSimpleName();
    private static final String THUMBNAIL_FILENAME = "thumb";
    private static final String FULL_SIZE_FILENAME = "full";

    private final Context context;

    /**
     * Cache for the canvas named by lastCanvasId only. Keys are photo IDs; a null value means the
     * file exists but has not been decoded yet.
     */
    private Map<String, Bitmap> photos;
    private String lastCanvasId;

    public FilesystemCanvasImageRepository(Context context) {
        this.context = context;
    }

    /**
     * Returns the cache, discarding it and rebuilding it from the directory listing when canvasId
     * differs from the last one. Alternating between two canvases therefore re-lists the directory
     * each time.
     */
    private Map<String, Bitmap> getPhotos(String canvasId) {
        if (photos == null || !canvasId.equals(lastCanvasId)) {
            lastCanvasId = canvasId;
            photos = Maps.newHashMap();
            for (String id : loadPhotoIds(canvasId)) {
                photos.put(id, null);
            }
        }
        return photos;
    }

    private List<String> loadPhotoIds(String canvasId) {
        List<String> ids = Lists.newArrayList();

        File photosDir = getCanvasPhotosDir(canvasId);

        for (File photo : photosDir.listFiles()) {
            // The ID is the name up to the first dot: "abc.jpg" gives "abc", and "a.b.jpg" gives
            // "a".
            String photoId = photo.getName().split("\\.")[0];
            ids.add(photoId);
        }

        return ids;
    }

    private File getCanvasPhotosDir(String canvasId) {
        File canvasesDir = CanvasRepository.getCanvasDir(context, canvasId);
        File photosDir = new File(canvasesDir, "images/");
        // mkdirs runs on every lookup, so the directory is created as a side effect even by
        // callers that only read or delete.
        photosDir.mkdirs();
        return photosDir;
    }

    private void copyCanvasDirectory(String srcCanvasId, String destCanvasId) throws IOException {
        File srcDir = getCanvasPhotosDir(srcCanvasId);
        File destDir = getCanvasPhotosDir(destCanvasId);

        if (srcDir.exists()) {
            destDir.mkdirs();
            String[] files = srcDir.list();
            for (int i = 0; i < files.length; i++) {
                File source = new File(srcDir, files[i]);
                File dest = new File(destDir, files[i]);
                // Each entry is copied by name into the destination, and a file already there with
                // the same name is overwritten.
                Files.copy(source, dest);
            }
        }
    }

    @Override
    public void duplicateCanvasPhotos(String srcCanvasId, String destCanvasId) throws IOException {
        copyCanvasDirectory(srcCanvasId, destCanvasId);

        // Copied thumb and full sized images named after the source canvas ID get renamed to the destination canvas ID
        File srcThumb = getFileForPhoto(destCanvasId, srcCanvasId + THUMBNAIL_FILENAME);
        // For source "A" and destination "B", the copied "Athumb.jpg" in B's directory becomes
        // "Bthumb.jpg".
        File destThumb = getFileForPhoto(destCanvasId, destCanvasId + THUMBNAIL_FILENAME);

        if (srcThumb.exists()) {
            srcThumb.renameTo(destThumb);
        }

        File srcFull = getFileForPhoto(destCanvasId, srcCanvasId + FULL_SIZE_FILENAME);
        File destFull = getFileForPhoto(destCanvasId, destCanvasId + FULL_SIZE_FILENAME);
        if (srcFull.exists()) {
            srcFull.renameTo(destFull);
        }
    }

    @Override
    public Bitmap getPhoto(String canvasId, String photoId) {
        Bitmap photo = null;

        // Only IDs present in the cache are looked up. An ID with no file on disk that was never
        // added returns null without touching the file system.
        if (getPhotos(canvasId).containsKey(photoId)) {
            photo = getPhotos(canvasId).get(photoId);

            // A null entry is decoded on first use. If decoding yields null, the entry stays null
            // and is retried on the next call.
            if (photo == null) {
                photo = readPhoto(canvasId, photoId);
            }
        }

        return photo;
    }

    @Override
    public Bitmap getCroppedPhoto(String canvasId, String photoId, MarginSpec relativeCropBounds) {
        Bitmap uncroppedBitmap = getPhoto(canvasId, photoId);

        int imgWidth = uncroppedBitmap.getWidth();
        int imgHeight = uncroppedBitmap.getHeight();

        // Margins are fractions of the image size. A 200×100 image with left 0.1, right 0.2, top 0
        // and bottom 0.5 gives x 20, y 0, width 140 and height 50.
        int x = Math.round(imgWidth * relativeCropBounds.left);
        int y = Math.round(imgHeight * relativeCropBounds.top);
        int width = Math.round(imgWidth * (1 - relativeCropBounds.left - relativeCropBounds.right));
        int height = Math.round(imgHeight * (1 - relativeCropBounds.top - relativeCropBounds.bottom));

        // Clamping keeps the origin inside the image and the size at least 1 px. Origin and size
        // can both round up at a half-pixel margin, so the size is also kept inside the image.
        x = Math.min(x, imgWidth - 1);
        y = Math.min(y, imgHeight - 1);
        // With a 3 px wide image, left 0.5 and right 0, x and width both round 1.5 up to 2, and
        // width is cut to 3 - 2 = 1.
        width = Math.max(Math.min(width, imgWidth - x), 1);
        height = Math.max(Math.min(height, imgHeight - y), 1);

        return Bitmap.createBitmap(uncroppedBitmap, x, y, width, height);
    }

    @Override
    public String addPhoto(String canvasId, Bitmap photo) {
        // The new ID is a random UUID, which contains no dot, so it comes back unchanged from the
        // file-name split in loadPhotoIds.
        String id = RepositoryUtils.getNewId();
        getPhotos(canvasId).put(id, photo);
        // savePhoto reads the Bitmap back from the cache, so the put above must come first.
        savePhoto(canvasId, id);
        return id;
    }

    private void savePhoto(String canvasId, String photoId) {
        FileOutputStream photoStream = null;
        try {
            File photoFile = getFileForPhoto(canvasId, photoId);

            photoStream = new FileOutputStream(photoFile);
            // The image is written as JPEG at quality 100 to <id>.jpg. A FileNotFoundException is
            // only logged, so callers are not told the write failed.
            getPhotos(canvasId).get(photoId).compress(Bitmap.CompressFormat.JPEG, 100, photoStream);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException when saving photo. Directory may not exist", e);
        } finally {
            try {
                // Closing with swallowIOException true also accepts the null stream left when
                // opening failed.
                Closeables.close(photoStream, true);
            } catch (IOException e) {
                Log.wtf(TAG, "The output stream did not close properly.  This exception was supposed to be swallowed by Guava", e);
            }
        }
    }

    @Override
    public void setThumbnail(final String canvasId, Bitmap thumbnail) {
        // The thumbnail is stored under the fixed ID "thumb", replacing any earlier one in the
        // cache and on disk.
        getPhotos(canvasId).put(THUMBNAIL_FILENAME, thumbnail);
        savePhoto(canvasId, THUMBNAIL_FILENAME);
    }

    @Override
    public Bitmap getThumbnail(final String canvasId) {
        return getPhoto(canvasId, THUMBNAIL_FILENAME);
    }

    @Override
    public void setCanvasImage(String canvasId, Bitmap image) {
        getPhotos(canvasId).put(FULL_SIZE_FILENAME, image);
        savePhoto(canvasId, FULL_SIZE_FILENAME);
    }

    @Override
    public Bitmap getCanvasImage(String canvasId) {
        return getPhoto(canvasId, FULL_SIZE_FILENAME);

    }

    @Override
    public void removeUnusedPhotos(Canvas canvas) {
        File photosDir = getCanvasPhotosDir(canvas.id);

        for (File photo : photosDir.listFiles()) {
            String photoId = photo.getName().split("\\.")[0];

            // Every file whose ID is not in the canvas's photo ID list is deleted, whatever its
            // name.
            if (!canvas.getPhotoIds().contains(photoId)) {
                photo.delete();
            }
        }
    }

    @Override
    public void deletePhotosForCanvas(String canvasId) {
        File canvasDirectory = getCanvasPhotosDir(canvasId);
        if (!canvasDirectory.exists()) {
            return;
        }

        // Files are deleted first because File.delete removes a directory only when it is empty.
        String[] imageFiles = canvasDirectory.list();

        for (int i = 0; i < imageFiles.length; i++) {
            new File(canvasDirectory, imageFiles[i]).delete();
        }

        canvasDirectory.delete();
    }

    private File getFileForPhoto(String canvasId, String photoId) {
        return new File(getCanvasPhotosDir(canvasId), photoId + ".jpg");
    }

    /**
     * Writes into the photos field directly, so it relies on getPhotos having just set the cache
     * to this canvas, as getPhoto does.
     */
    private Bitmap readPhoto(String canvasId, String photoId) {
        Bitmap photo = BitmapFactory.decodeFile(getFileForPhoto(canvasId, photoId).getAbsolutePath());

        photos.put(photoId, photo);
        return photo;
    }
}
