package com.km.gallerywithstickerlibrary.sticker;

/**
 * One entry of the category index. The index gives a name, a JSON file name ("url") and an icon
 * suffix ("icon") per category, and one base URL and image base URLs for all of them. The base URL
 * ends with '/', so it joins directly with the JSON file name and the icon suffix; the first image
 * base is the thumbnail base the icon suffix also joins to.
 */
public class StickerCategory {

    private String icon;
    private String name;
    private String url;
    private String base;
    private String imageBase1;
    private String imageBase2;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setImageBase1(String imageBase1) {
        this.imageBase1 = imageBase1;
    }

    public void setImageBase2(String imageBase2) {
        this.imageBase2 = imageBase2;
    }

    /**
     * The category name, shown under the icon and used as the category's cache key.
     */
    public String getName() {
        return name;
    }

    public String getBaseUrl() {
        return base;
    }

    public String getJsonFileName() {
        return url;
    }

    public String getIconSuffix() {
        return icon;
    }

    public String getThumbBaseUrl() {
        return imageBase1;
    }
}
