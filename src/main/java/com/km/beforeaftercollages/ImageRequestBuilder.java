package com.km.beforeaftercollages;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.n.j;

import d.a.a.e_2;
import d.a.a.k;
import d.a.a.l;
import d.a.a.s.a;

import java.io.File;

/**
 * Typed request builder whose overrides narrow return types, so chained calls keep
 * ImageRequestBuilder. The casts assume the superclass returns this runtime class.
 * ImageRequestManager.d is what creates instances. A superclass method not overridden here drops
 * back to the base type mid-chain.
 */
public class ImageRequestBuilder<TranscodeType>
        extends k<TranscodeType> implements Cloneable {
    /**
     * The constructor is package-private. Instances come from ImageRequestManager.d rather than
     * being built directly.
     */
    ImageRequestBuilder(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> n0(d.a.a.s.g_2<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.n0(requestListener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> d(a<?> options) {
        return (ImageRequestBuilder<TranscodeType>) super.d(options);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> g() {
        return (ImageRequestBuilder<TranscodeType>) super.g();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> j(Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.j(resourceClass);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> k(j diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.k(diskCacheStrategy);
    }

    /**
     * A readable alias for super.l(), narrowed like the overrides.
     */
    public ImageRequestBuilder<TranscodeType> noTransition() {
        return (ImageRequestBuilder<TranscodeType>) super.l();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> n(com.bumptech.glide.load.p.c.j downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.n(downsampleStrategy);
    }

    /**
     * Accepts any base builder as the argument. Only the return value is narrowed.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> t0(k<TranscodeType> thumbnailRequest) {
        return (ImageRequestBuilder<TranscodeType>) super.t0(thumbnailRequest);
    }

    /**
     * The load overrides (B0, C0, D0, E0) keep the builder type after a model is set, so options
     * can still follow.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> B0(Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.B0(uri);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> C0(File file) {
        return (ImageRequestBuilder<TranscodeType>) super.C0(file);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> D0(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.D0(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> E0(String string) {
        return (ImageRequestBuilder<TranscodeType>) super.E0(string);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> T() {
        return (ImageRequestBuilder<TranscodeType>) super.T();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> U() {
        return (ImageRequestBuilder<TranscodeType>) super.U();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> V() {
        return (ImageRequestBuilder<TranscodeType>) super.V();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> Y(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.Y(width, height);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> Z(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.Z(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a0(d.a.a.i_2 priority) {
        return (ImageRequestBuilder<TranscodeType>) super.a0(priority);
    }

    @Override
    public <Y> ImageRequestBuilder<TranscodeType> e0(com.bumptech.glide.load.h_2<Y> option, Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.e0(option, value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> f0(com.bumptech.glide.load.g_2 key) {
        return (ImageRequestBuilder<TranscodeType>) super.f0(key);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> g0(float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.g0(sizeMultiplier);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> h0(boolean flag) {
        return (ImageRequestBuilder<TranscodeType>) super.h0(flag);
    }

    /**
     * A readable alias for super.J0(), narrowed like the overrides.
     */
    public ImageRequestBuilder<TranscodeType> thumbnailMultiplier(float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.J0(sizeMultiplier);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> i0(com.bumptech.glide.load.l<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.i0(transformation);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> m0(boolean flag) {
        return (ImageRequestBuilder<TranscodeType>) super.m0(flag);
    }
}
