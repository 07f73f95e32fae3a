package com.taldario.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public class SmartSlidingPane extends SlidingPaneLayout {
    public SmartSlidingPane(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public SmartSlidingPane(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartSlidingPane(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    public boolean slidingEnabled = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // While sliding is disabled every touch is intercepted and routed by onTouchEvent
            return (!slidingEnabled || super.onInterceptTouchEvent(ev));
        }catch (IllegalArgumentException el){
            el.printStackTrace();
            // Not intercepting lets the children receive the event.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            // Forward to the first pane, then to the second one shifted into its coordinates
            if(!getChildAt(0).dispatchTouchEvent(ev)){
                // Shifts the same event in place and shifts it back afterwards, e.g. with a 300px first
                // pane, x=350 reaches the second pane as x=50.
                ev.offsetLocation(-getChildAt(0).getWidth(), 0f);
                getChildAt(1).dispatchTouchEvent(ev);
                ev.offsetLocation(getChildAt(0).getWidth(), 0f);
            }
            // Always claims the event, even when neither pane handled it, so the rest of the
            // gesture keeps arriving here.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
