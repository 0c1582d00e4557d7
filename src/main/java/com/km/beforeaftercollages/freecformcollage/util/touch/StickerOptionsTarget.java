package com.km.beforeaftercollages.freecformcollage.util.touch;

/**
 * What the options offered on a long-pressed item act on: the view that holds the item.
 */
public interface StickerOptionsTarget {

    /** Takes the item off the view. */
    void removeSticker(Object item);
}
