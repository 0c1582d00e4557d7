/*
 * Subclasses AppGlideModule without overriding anything, so no Glide options change here.
 */
package com.km.beforeaftercollages;

import com.bumptech.glide.module.AppGlideModule;

public final class GlideModule extends AppGlideModule
{
}
