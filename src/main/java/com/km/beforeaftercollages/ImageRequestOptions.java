package com.km.beforeaftercollages;

import android.graphics.Bitmap;

import com.bumptech.glide.load.l;
import com.bumptech.glide.load.n.j;

import d.a.a.s.a;

/**
 * Overrides chaining methods only to narrow their return type, so chains keep ImageRequestOptions
 * without casts at call sites. Each cast assumes the superclass returns an instance of this class.
 * Any superclass chaining method not overridden here returns the base type. ImageRequestManager.y
 * copies other options into this class before storing them as defaults.
 */
public final class ImageRequestOptions extends d.a.a.s.h_2 implements Cloneable {
    @Override
    public ImageRequestOptions V() {
        return (ImageRequestOptions) super.V();
    }

    @Override
    public ImageRequestOptions Y(int width, int height) {
        return (ImageRequestOptions) super.Y(width, height);
    }

    @Override
    public ImageRequestOptions Z(int resourceId) {
        return (ImageRequestOptions) super.Z(resourceId);
    }

    @Override
    public ImageRequestOptions a0(d.a.a.i_2 priority) {
        return (ImageRequestOptions) super.a0(priority);
    }

    @Override
    public <Y> ImageRequestOptions e0(com.bumptech.glide.load.h_2<Y> option, Y value) {
        return (ImageRequestOptions) super.e0(option, value);
    }

    @Override
    public ImageRequestOptions f0(com.bumptech.glide.load.g_2 key) {
        return (ImageRequestOptions) super.f0(key);
    }

    @Override
    public ImageRequestOptions g0(float sizeMultiplier) {
        return (ImageRequestOptions) super.g0(sizeMultiplier);
    }

    @Override
    public ImageRequestOptions h0(boolean flag) {
        return (ImageRequestOptions) super.h0(flag);
    }

    @Override
    public ImageRequestOptions i0(l<Bitmap> transformation) {
        return (ImageRequestOptions) super.i0(transformation);
    }

    @Override
    public ImageRequestOptions m0(boolean flag) {
        return (ImageRequestOptions) super.m0(flag);
    }

    /**
     * Merges another options object into this one. ImageRequestManager relies on this to convert
     * plain options.
     */
    @Override
    public ImageRequestOptions d(a<?> options) {
        return (ImageRequestOptions) super.d(options);
    }

    @Override
    public ImageRequestOptions f() {
        return (ImageRequestOptions) super.f();
    }

    @Override
    public ImageRequestOptions g() {
        return (ImageRequestOptions) super.g();
    }

    /**
     * Cloneable is declared so clone() keeps working through the superclass. The result is cast
     * back to this type.
     */
    @Override
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public ImageRequestOptions j(Class<?> resourceClass) {
        return (ImageRequestOptions) super.j(resourceClass);
    }

    @Override
    public ImageRequestOptions k(j diskCacheStrategy) {
        return (ImageRequestOptions) super.k(diskCacheStrategy);
    }

    @Override
    public ImageRequestOptions n(com.bumptech.glide.load.p.c.j downsampleStrategy) {
        return (ImageRequestOptions) super.n(downsampleStrategy);
    }

    @Override
    public ImageRequestOptions S() {
        return (ImageRequestOptions) super.S();
    }

    @Override
    public ImageRequestOptions T() {
        return (ImageRequestOptions) super.T();
    }

    @Override
    public ImageRequestOptions U() {
        return (ImageRequestOptions) super.U();
    }
}
