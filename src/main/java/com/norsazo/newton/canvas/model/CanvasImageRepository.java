/*
 * Declares storage of bitmaps per canvas id: a thumbnail and a rendered canvas image, photos
 * stored by addPhoto under returned ids and read whole or cropped by margins, plus deleting,
 * pruning against a Canvas, and copying photos between canvases.
 */
package com.norsazo.newton.canvas.model;

import android.graphics.Bitmap;

import com.norsazo.newton.base.MarginSpec;

import java.io.IOException;

public interface CanvasImageRepository {

    void setThumbnail(String canvasId, Bitmap thumbnail);

    Bitmap getThumbnail(String canvasId);

    void setCanvasImage(String canvasId, Bitmap bitmap);

    String addPhoto(String canvasId, Bitmap photo);

    Bitmap getPhoto(String canvasId, String photoId);

    Bitmap getCroppedPhoto(String canvasId, String photoId, MarginSpec margins);

    Bitmap getCanvasImage(String canvasId);

    public void deletePhotosForCanvas(String canvasId);

    public void removeUnusedPhotos(Canvas canvas);

    void duplicateCanvasPhotos(String sourceCanvasId, String targetCanvasId) throws IOException;

}
