/*
 * Makes a clickable circular button with an inset image: a click plays a zoom animation on the
 * whole button and then calls the optional listener. setNormalColor supplies the oval background,
 * whose fill changes while the button is pressed.
 */
package com.taldario.utilities;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldario.oggi_in_tv.R;

public class TemplateCircularButton extends RelativeLayout {

    public ImageView image = null;

    public TemplateCircularButtonListener mListener = null;

    /**
     * The whole layout is clickable, not just the image, and the image is inset 15 dp on each side
     * (45 px at density 3).
     */
    public TemplateCircularButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);

        image = new ImageView(context);
        float density = getResources().getDisplayMetrics().density;
        int margin = (int)( 15*density);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        lp.setMargins(margin,margin,margin,margin);
        addView(image,lp);

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view) {
                handleButtonClick(view);
            }
        });
    }

    /**
     * The animation runs on the whole button, and the listener is called right after it starts,
     * not when it ends.
     */
    private void handleButtonClick(View view)
    {
        Animation buttonAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.zoom_animation);
        startAnimation(buttonAnimation);
        if (mListener != null)
        {
            mListener.onEvent();
        }
    }

    /**
     * Pressed shows bg_selected and every other state shows bg_normal, because the empty state set
     * is added last as the fallback; before this is called, the background is whatever the layout
     * set.
     */
    public void setNormalColor(int bg_normal, int bg_selected)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bg_normal);
        gradientDrawable.setShape(GradientDrawable.OVAL);


        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(bg_selected);
        gradientDrawable2.setShape(GradientDrawable.OVAL);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable2);
        stateListDrawable.addState(new int[]{}, gradientDrawable);

        setBackground(stateListDrawable);
    }

    /**
     * Replaces any earlier listener; passing null stops notification but keeps the animation.
     */
    public void setListener(TemplateCircularButtonListener listener) {
        mListener = listener;
    }
}
