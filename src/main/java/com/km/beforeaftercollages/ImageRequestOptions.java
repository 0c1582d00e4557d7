/*
 * Holds reusable Glide load settings such as size, caching, placeholder and scaling mode, which
 * can be built once and handed to a builder's apply or to a manager's defaults. Each method
 * delegates unchanged to RequestOptions and recasts the result, so the class keeps no state beyond
 * what the superclass stores.
 */
package com.km.beforeaftercollages;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Overrides chaining methods only to narrow their return type, so chains keep ImageRequestOptions
 * without casts at call sites. Each cast assumes the superclass returns an instance of this class.
 * Any superclass chaining method not overridden here returns the base type. ImageRequestManager.setRequestOptions
 * copies other options into this class before storing them as defaults.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Scales the image to fit entirely inside the target while keeping its aspect ratio: 2000 by
     * 1000 into 500 by 500 becomes 500 by 250.
     */
    @Override
    public ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    @Override
    public ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    @Override
    public ImageRequestOptions placeholder(int resourceId) {
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public ImageRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> ImageRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    @Override
    public ImageRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (ImageRequestOptions) super.signature(key);
    }

    @Override
    public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public ImageRequestOptions skipMemoryCache(boolean flag) {
        return (ImageRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public ImageRequestOptions transform(Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    @Override
    public ImageRequestOptions useAnimationPool(boolean flag) {
        return (ImageRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Copies the options set on the argument onto this instance; this is how setRequestOptions
     * turns a plain RequestOptions into this class.
     */
    @Override
    public ImageRequestOptions apply(BaseRequestOptions<?> options) {
        return (ImageRequestOptions) super.apply(options);
    }

    /**
     * Scales the image to fill the whole target and crops the overflow: 2000 by 1000 into 500 by
     * 500 is scaled to 1000 by 500, then cropped to 500 by 500.
     */
    @Override
    public ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    /**
     * Scales down only and keeps the aspect ratio: 2000 by 1000 into 500 by 500 gives 500 by 250,
     * while a 200 by 100 image stays 200 by 100.
     */
    @Override
    public ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    /**
     * A copy lets shared defaults be extended for one use without the change reaching every holder
     * of the original.
     */
    @Override
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public ImageRequestOptions decode(Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    /**
     * The chosen strategy decides which forms of the image are written to disk: source data,
     * decoded result, both or neither.
     */
    @Override
    public ImageRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public ImageRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (ImageRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @Override
    public ImageRequestOptions optionalCircleCrop() {
        return (ImageRequestOptions) super.optionalCircleCrop();
    }
}
