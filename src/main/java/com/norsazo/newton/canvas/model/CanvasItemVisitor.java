/*
 * Per-kind operations on canvas items, each returning a T, passed to CanvasItem.acceptVisitor.
 */
package com.norsazo.newton.canvas.model;

public interface CanvasItemVisitor<T> {
    T visitPhotoItem(PhotoItem photoItem);

    T visitColourItem(ColourItem colourItem);

    T visitTextItem(TextItem textItem);
}
