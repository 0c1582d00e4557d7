package com.km.beforeaftercollages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import d.a.a.e_2;
import d.a.a.l;
import d.a.a.p.m;

import java.io.File;

/**
 * Every builder comes from d(), so the casts in g, i, s, u and loadFile hold.
 */
public class ImageRequestManager extends l {
    public ImageRequestManager(e_2 glide, d.a.a.p.h_2 lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Creates this module's builder type, using the manager's stored fields r and s.
     */
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> d(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(r, this, resourceClass, s);
    }

    @Override
    public ImageRequestBuilder<Bitmap> g() {
        return (ImageRequestBuilder<Bitmap>) super.g();
    }

    @Override
    public ImageRequestBuilder<Drawable> i() {
        return (ImageRequestBuilder<Drawable>) super.i();
    }

    @Override
    public ImageRequestBuilder<Drawable> s(Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.s(uri);
    }

    /**
     * A readable alias for super.t(File).
     */
    public ImageRequestBuilder<Drawable> loadFile(File file) {
        return (ImageRequestBuilder<Drawable>) super.t(file);
    }

    @Override
    public ImageRequestBuilder<Drawable> u(String string) {
        return (ImageRequestBuilder<Drawable>) super.u(string);
    }

    /**
     * synchronized is not inherited, so it is repeated here to keep the same locking on this
     * instance.
     */
    @Override
    public synchronized ImageRequestManager x(d.a.a.s.h_2 options) {
        return (ImageRequestManager) super.x(options);
    }

    /**
     * Stored defaults are always ImageRequestOptions. Other options are copied into a new instance
     * via d(), so later casts to ImageRequestOptions succeed.
     */
    @Override
    protected void y(d.a.a.s.h_2 defaultOptions) {
        if (defaultOptions instanceof ImageRequestOptions) {
            super.y(defaultOptions);
        } else {
            super.y(new ImageRequestOptions().d(defaultOptions));
        }
    }

}
