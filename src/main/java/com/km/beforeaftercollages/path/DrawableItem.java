package com.km.beforeaftercollages.path;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * An item that StickerViewPath draws and moves besides its photos and stickers (the collage's
 * text items). The view draws it with the rectangle of the drawn template image, or with null
 * when that rectangle is not known, and hands it each new placement from its TouchHandler.
 */
public interface DrawableItem {

    /**
     * Draws the item.
     *
     * @param canvas the view's canvas
     * @param rect   the rectangle the template image is drawn in, or null
     */
    void draw(Canvas canvas, Rect rect);

    /**
     * Moves, scales and turns the item.
     *
     * @return true when the item took the placement and needs a redraw, false when it refused it
     */
    boolean setPlacement(PathItem.Placement placement);
}
