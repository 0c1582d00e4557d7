/*
 * Callback that receives a ScrollViewExt and four int scroll coordinates.
 */
package com.km.beforeaftercollages.listeners;

import com.km.beforeaftercollages.views.ScrollViewExt;

public interface ScrollListener {

    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
