/*
 * Extends ScrollView to report every scroll position change to a single optional ScrollListener.
 * The listener gets the view itself with the new and old horizontal and vertical offsets.
 */
package com.km.beforeaftercollages.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.km.beforeaftercollages.listeners.ScrollListener;

public class ScrollViewExt extends ScrollView {

    /**
     * Only one listener is held; null means changes are not reported.
     */
    private ScrollListener scrollListener = null;

    public ScrollViewExt(Context context) {
        super(context);
    }

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent handles the change first, so the listener sees the view already scrolled.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops reporting.
     */
    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

}
