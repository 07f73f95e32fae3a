/*
 * A nested scroll view reports each scroll position change to at most one registered listener,
 * passing itself along with the new and previous offsets. The setter stores the listener and
 * onScrollChanged reads it. With none set, scrolling works as usual and nothing is reported.
 */
package com.taldario.utilities;

import android.content.Context;
import android.util.AttributeSet;

public class TrackingScrollView extends androidx.core.widget.NestedScrollView {

    /**
     * Callback invoked whenever this view's scroll position changes.
     */
    public interface OnScrollChangedListener {
        /**
         * l and t are the new horizontal and vertical offsets in pixels; oldl and oldt are the
         * previous ones.
         */
        void onScrollChanged(TrackingScrollView who, int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops reporting.
     */
    private OnScrollChangedListener mOnScrollChangedListener;

    public TrackingScrollView(Context context, AttributeSet attributeSet) {
        // Passes 0 as the default style attribute.
        this(context, attributeSet, 0);
    }

    public TrackingScrollView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, so its scroll handling is done before the listener hears of
        // the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        mOnScrollChangedListener = onScrollChangedListener;
    }
}
