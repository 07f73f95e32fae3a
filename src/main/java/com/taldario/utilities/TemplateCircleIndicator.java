/*
 * Draws a row of small circular dots, typically one per page: intialize(list_size) rebuilds the
 * row and paints every dot, and selectItem repaints all of them before giving one dot a different
 * fill. Colors come from indicator attributes of the context's theme. Every dot gets the
 * ButtonExtraSelectedBGIndicator fill, and the chosen one gets ButtonExtraNormalBGIndicator.
 */
package com.taldario.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.oggi_in_tv.R;

import java.util.ArrayList;

public class TemplateCircleIndicator extends LinearLayout {

    public Context context = null;
    public Activity main =  null;
    public float density = 1.0f;
    public float button_w = 15;
    public float margin_ = 5;

    public ImageButton button1 = null;
    public ImageButton button2 = null;
    public TextView hour = null;
    public Resources.Theme theme = null;
    public ArrayList<RelativeLayout> list = new ArrayList<>();
    /**
     * Constructor with AttributeSet, so the view can be declared in XML; it shows no dots until
     * intialize is called.
     */
    public TemplateCircleIndicator(Context context, AttributeSet attr)
    {
        super(context, attr);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        density = getResources().getDisplayMetrics().density;
        SetTheme(0);
    }

    /**
     * Builds one oval drawable and sets that same instance as the background of every dot, with a
     * 1 dp stroke truncated to whole pixels.
     */
    public void colorize_all()
    {
        TypedValue v = new TypedValue();
        int val = 0;
        int stroke = 0;

        theme.resolveAttribute(R.attr.ButtonExtraSelectedBGIndicator, v, true);
        val = v.data;

        theme.resolveAttribute(R.attr.ButtonExtraStrokeIndicator, v, true);
        stroke = v.data;

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(val);
        shape.setShape(GradientDrawable.OVAL);
        shape.setStroke((int)(1.0f*density), stroke);
        for(int i = 0;i<list.size();i++)
        {
            list.get(i).setBackgroundDrawable(shape);
        }
    }

    /**
     * Clearing both the list and the children makes repeated calls replace the row instead of
     * extending it; a size of 0 leaves it empty. At density 2 each dot is 30 px square with 10 px
     * margins on every side.
     */
    public void intialize(int list_size)
    {
        list.clear();
        removeAllViews();

        for(int i = 0; i<list_size;i++)
        {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            int margin = (int)(margin_*density);

            int size_button = (int)((button_w)*density);
            ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(size_button,size_button);
            lp.setMargins(margin,margin,margin,margin);
            addView(relativeLayout, lp);
            list.add(relativeLayout);
        }
        colorize_all();
    }

    /**
     * All dots are reset first, so only one dot differs at a time; an index outside the list
     * throws here after that reset has already happened.
     */
    public void selectItem(int index)
    {
        colorize_all();

        TypedValue v = new TypedValue();
        int val = 0;
        int stroke = 0;
        theme.resolveAttribute(R.attr.ButtonExtraNormalBGIndicator, v, true);
        val = v.data;

        theme.resolveAttribute(R.attr.ButtonExtraStrokeIndicator, v, true);
        stroke = v.data;

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(val);
        shape.setShape(GradientDrawable.OVAL);
        shape.setStroke((int)(1.0f*density), stroke);

        list.get(index).setBackgroundDrawable(shape);
    }

    /**
     * The argument is ignored; any value gives the context's own theme.
     */
    public void SetTheme(int theme)
    {
        //if mode 0 Light
        //if mode 1 Night
        this.theme = context.getTheme();
    }

}
