package com.km.gallerywithstickerlibrary.sticker;

/**
 * One sticker of a category as the sticker list JSON gives it: the preview (thumbnail) address and
 * the full image address.
 */
public class Sticker {

    private String previewUrl;
    private String imageUrl;

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The full image address, returned to the caller when the sticker is selected.
     */
    public String getImagePath() {
        return imageUrl;
    }

    /**
     * The preview address, loaded as the grid's thumbnail.
     */
    public String getThumbnailPath() {
        return previewUrl;
    }
}
