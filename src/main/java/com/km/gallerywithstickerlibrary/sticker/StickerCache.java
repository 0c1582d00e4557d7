package com.km.gallerywithstickerlibrary.sticker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide cache of what the sticker server returned: the category index, and one map per
 * loaded category from its name to its stickers.
 */
public class StickerCache {

    public static ArrayList<StickerCategory> categories = new ArrayList<StickerCategory>();

    public static ArrayList<HashMap<String, ArrayList<Sticker>>> stickersByCategory = new ArrayList<HashMap<String, ArrayList<Sticker>>>();
}
