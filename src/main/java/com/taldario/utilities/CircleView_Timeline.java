/*
 * Draws a circular progress ring sized for a 50 dp square: a thin full background circle plus an
 * arc whose sweep grows from 0 to to_degree. The first onDraw starts an OpenPacman animation that
 * keeps updating mSweepAngle and invalidating the view, which then draws again with the larger
 * arc. to_degree is read only when that first draw starts the animation, while theme is read on
 * every draw.
 */
package com.taldario.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

//circle view class
public class CircleView_Timeline extends View {
    //variabiles
    public  long width_set = 0;
    /**
     * Inset so the stroke fits: at density 2 width_set is 10 px and rect spans 5 to 90 px on each
     * axis.
     */
    public RectF rect;
    /**
     * Current arc sweep in degrees, written by the animation and read by onDraw.
     */
    public float mSweepAngle = 0;
    /**
     * Set on the first draw so later redraws, including those the animation triggers, do not
     * restart it.
     */
    public boolean loaded = false;
    Paint p = new Paint();
    /**
     * Stroke width in dp, scaled by density into width_set in the constructor.
     */
    public int main_stroke_width = 5;
    /**
     * Target sweep in degrees; 180 draws a half ring starting at the 3 o'clock position and
     * running clockwise.
     */
    public long to_degree = 0;
    /**
     * 1 switches both ring colours to light grey; any other value keeps the blue pair.
     */
    public int theme = 0;
    //end variabiles

    //constructor
    public CircleView_Timeline(Context context, AttributeSet attrs) {
        super(context,attrs);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The cast drops fractional pixels: 5 at density 1.5 gives 7.
        width_set = (long) (main_stroke_width * dm.density);
        rect = new RectF(width_set / 2.0F, width_set / 2.0F, 50 * dm.density - width_set , 50 * dm.density - width_set);
    }

    //draw override
    @Override
    public void onDraw(Canvas canvas1) {
        super.onDraw(canvas1);

        p.setAntiAlias(true);

        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(width_set);
        p.setStrokeCap(Paint.Cap.BUTT);

        int colore_base = Color.argb(130, 68,151,190);
        int colore_background = Color.argb(150,158,214,240);

        if(theme == 1) {
            colore_background = Color.argb(80,225,225,225);
            colore_base = Color.argb(130,225,225,225);
        }
        p.setColor(colore_base);


        // Drawn before the background circle, so the translucent ring is painted over the arc.
        canvas1.drawArc(rect,0,mSweepAngle,false,p);

        p.setColor(colore_background);
        // The background ring uses 5 raw pixels, not the density-scaled width.
        p.setStrokeWidth(5);
        canvas1.drawArc(rect,0,360,false,p);
        if(!loaded) {
            loaded = true;
            this.startAnimation(new OpenPacman(0, to_degree, 450, this));
        }
    }

    //animation call on open
    public class OpenPacman extends Animation {

        float mStartAngle;
        /**
         * Target angle, kept apart from the view's mSweepAngle field that this name shadows.
         */
        float mSweepAngle;
        public CircleView_Timeline caller;
        /**
         * caller is the view whose sweep gets updated; invalidate() resolves to the enclosing
         * view, which onDraw also passes as caller.
         */
        public OpenPacman(int startAngle, long endAngle, long duration, CircleView_Timeline callerOfAnimation) {
            this.caller = callerOfAnimation;
            mStartAngle = startAngle;
            mSweepAngle = endAngle;
            setDuration(duration);
            setInterpolator( new AccelerateInterpolator());
            // Waits 50 ms before the 450 ms sweep begins.
            setStartOffset(50);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // AccelerateInterpolator squares the elapsed fraction, so halfway through 450 ms with
            // a 180 target the angle is 0.25 × 180 = 45.
            float angle = mStartAngle + (mSweepAngle * interpolatedTime);
            // Caps the angle at the target should the interpolated time exceed 1.
            if(angle > mSweepAngle)
                angle = mSweepAngle;
            caller.mSweepAngle = angle;
            invalidate();
        }
    }
    //end animation
}
//end circle view
