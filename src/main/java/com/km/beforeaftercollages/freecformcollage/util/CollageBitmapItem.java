package com.km.beforeaftercollages.freecformcollage.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * A sticker or text image on the free collage. It moves, scales and turns like a photo but is
 * drawn without the photo's white border.
 */
public class CollageBitmapItem extends CollageImageItem {

    public CollageBitmapItem(Bitmap bitmap, Resources resources) {
        super(bitmap, resources);
        borderWidth = 0;
    }
}
