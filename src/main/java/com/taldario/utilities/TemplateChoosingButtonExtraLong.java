/*
 * Shows a horizontally scrolling row of ten buttons that start hidden; callers reveal and label
 * them one at a time with setTextButton, highlight one with SetSelected and receive clicks through
 * addHandler. All colors are read from theme attributes on a per-view theme, so the constructor
 * must run SetTheme before initialize, which resolves those colors and builds the buttons. The
 * buttons in butt are the shared state: setTextButton stores a text and an integer tag on one of
 * them, and a click reports its position, text and tag back to the handler after a zoom animation.
 */
package com.taldario.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldario.oggi_in_tv.R;

import java.util.ArrayList;

public class TemplateChoosingButtonExtraLong extends LinearLayout {

    public Context context = null;
    /**
     * Display density, set in the constructor and used to turn the dp sizes below into pixels.
     */
    public float density = 1.0f;
    /**
     * Width in dp, converted only inside initialize, so changing these sizes afterwards does not
     * resize buttons already built.
     */
    public float button_width = 90;
    public float button_height = 40;
    public float button_margin = 5;
    public Button button1 = null;
    public Button button2 = null;
    public Button button3 = null;
    /**
     * The ten buttons created by initialize; every index taken by setTextButton, SetSelected and
     * the click callbacks is a position in this list.
     */
    public ArrayList<Button> butt = new ArrayList<>();
    /**
     * Theme used for every color lookup; it must be non-null before initialize, SetSelected or
     * updatetheme run.
     */
    public Resources.Theme theme = null;

    public TemplateChoosingButtonExtraLong(Context context)
    {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        density = getResources().getDisplayMetrics().density;
        // Must come before initialize, which resolves colors from theme.
        SetTheme(0);
        initialize();
    }

    /**
     * Pressed, focused, activated and checked all show pressedDrawable, and the empty state set
     * matches any state, so it has to stay the last entry or it would hide the others.
     */
    public static StateListDrawable getStateListDrawable(GradientDrawable normalDrawable, GradientDrawable pressedDrawable){
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    /**
     * Clicks are ignored while no handler is set. If the tag is missing or is not an Integer, the
     * cast throws, the exception is swallowed and 0 is reported; for example, setTextButton(2,
     * "A", 7) followed by a click yields ClickEvent(2, "A", 7).
     */
    private void handleButtonClick(TemplateExtraElementInterface handler, int index, View view) {

        if(handler!=null)
        {
            Button b = (Button)view;

            Animation buttonAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_animation);
            butt.get(index).startAnimation(buttonAnimation);
            int tag = 0;
            try {
                tag = (int) view.getTag();
            }catch (Exception es){

            }

            handler.ClickEvent(index, b.getText().toString(),tag);
        }

    }

    /**
     * Both drawables differ only in fill; the stroke is 1 dp truncated to whole pixels (density
     * 2.75 gives 2 px), while the corner radius of 8 is raw pixels and is not scaled.
     */
    public void DrawButton(Button v, int bg_color, int bg_color_pressed, int text_color, int stroke_color_normal)
    {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(8);
        gradientDrawable.setColor(bg_color);
        gradientDrawable.setStroke((int)(1.0f*density), stroke_color_normal);


        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(8);
        gradientDrawable2.setColor(bg_color_pressed);
        gradientDrawable2.setStroke((int)(1.0f*density), stroke_color_normal);

        v.setTextColor(text_color);

        v.setBackground(getStateListDrawable(gradientDrawable, gradientDrawable2));
    }

    /**
     * Repaints every button in the normal palette, then repaints only the chosen one with the
     * selected fill, pressed fill and text while keeping the normal stroke; an out-of-range index
     * is swallowed, which leaves all buttons unselected.
     */
    public void SetSelected(int index)
    {

        // One TypedValue is reused, so each data field is read right after its resolveAttribute
        // call, before the next call overwrites it.
        TypedValue v = new TypedValue();

        int bg_color = 0;
        int bg_color_pressed = 0;
        int text_color = 0;
        int stroke_color_normal = 0;

        theme.resolveAttribute(R.attr.ButtonExtraNormalBG, v, true);
        bg_color = v.data;

        theme.resolveAttribute(R.attr.ButtonExtraNormalPressedBG, v, true);
        bg_color_pressed = v.data;

        theme.resolveAttribute(R.attr.ButtonExtraNormalText, v, true);
        text_color = v.data;

        theme.resolveAttribute(R.attr.ButtonExtraStroke, v, true);
        stroke_color_normal = v.data;

        for(int i=0;i<butt.size();i++)
        {
            DrawButton(butt.get(i), bg_color, bg_color_pressed, text_color, stroke_color_normal );
        }

        theme.resolveAttribute(R.attr.ButtonExtraSelectedBG, v, true);
        bg_color = v.data;

        theme.resolveAttribute(R.attr.ButtonExtraSelectedPressedBG, v, true);
        bg_color_pressed = v.data;

        theme.resolveAttribute(R.attr.ButtonExtraSelectedText, v, true);
        text_color = v.data;


        try {
            DrawButton(butt.get(index), bg_color, bg_color_pressed, text_color, stroke_color_normal);
        }catch (Exception e)
        {

        }
    }

    /**
     * The style is applied to a copy of the context's theme, so only this view is affected. Values
     * other than 0 and 1 keep a plain copy.
     */
    public void SetTheme(int theme)
    {
        // Copying the context theme first lets attributes the style does not define still resolve;
        // only buttons repainted afterwards through SetSelected or updatetheme pick up the new
        // colors.
        Resources.Theme newTheme = context.getResources().newTheme();
        newTheme.setTo(context.getTheme());
        //if mode 0 Light
        //if mode 1 Night
        if(theme==0) {
            newTheme.applyStyle(R.style.AppThemeLight, true);
        }
        if(theme==1) {
            newTheme.applyStyle(R.style.AppThemeDark, true);
        }
        this.theme = newTheme;
    }

    /**
     * Replaces the listener on all ten buttons; the final local captures each loop index, so every
     * lambda reports its own position.
     */
    public void addHandler(TemplateExtraElementInterface handler)
    {

        try {
            for(int i=0;i<butt.size();i++)
            {
                final int index = i;
                butt.get(i).setOnClickListener(view -> handleButtonClick(handler, index, view));

            }
        }catch (Exception e)
        {

        }
    }

    public void initialize()
    {
        // Builds this layout, then a HorizontalScrollView with hidden scroll bars, then an inner
        // horizontal row that holds the buttons.
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);        RelativeLayout.LayoutParams lp_parent = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        lp_parent.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(scrollView, lp_parent);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams subparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        subparams.addRule(RelativeLayout.CENTER_IN_PARENT);

        scrollView.addView(linearLayout,subparams);


        // Exactly ten buttons, so setTextButton accepts indices 0 to 9 only.
        for(int i = 0; i<10;i++)
        {
            butt.add(new Button(context));
        }

        for(int i=0;i<butt.size();i++)
        {
            butt.get(i).setAllCaps(false);
            // GONE buttons take no space in the row until setTextButton makes them visible.
            butt.get(i).setVisibility(GONE);
        }

        // At density 3.0 this gives 270 by 120 px buttons with 15 px left and right margins.
        int w = (int)(button_width*density);
        int h = (int)(button_height*density);
        int margin = (int)(button_margin*density);

        for(int i =0; i<butt.size();i++)
        {
            LinearLayout.LayoutParams it = new LayoutParams(w,h);
            it.setMargins(margin,0,margin,0);
            linearLayout.addView(butt.get(i), it);
        }

        //color

        TypedValue v = new TypedValue();

        int bg_color = 0;
        int bg_color_pressed = 0;
        int text_color = 0;
        int stroke_color_normal = 0;

        theme.resolveAttribute(R.attr.ButtonExtraNormalBG, v, true);
        bg_color = v.data;

        theme.resolveAttribute(R.attr.ButtonExtraNormalPressedBG, v, true);
        bg_color_pressed = v.data;

        theme.resolveAttribute(R.attr.ButtonExtraNormalText, v, true);
        text_color = v.data;

        theme.resolveAttribute(R.attr.ButtonExtraStroke, v, true);
        stroke_color_normal = v.data;

        for(int i=0;i<butt.size();i++)
        {
            DrawButton(butt.get(i), bg_color, bg_color_pressed, text_color, stroke_color_normal );
        }
    }

    /**
     * Only hides the buttons; their text and tag stay until setTextButton overwrites them.
     */
    public void resetAll()
    {
        for(int i=0;i<butt.size();i++)
        {
            butt.get(i).setVisibility(GONE);
        }
    }
    /**
     * Shows the button and stores pass_number as its tag, which a later click reports back; an
     * index outside 0 to 9 throws inside the try and is silently ignored.
     */
    public void setTextButton(int index, String text, int pass_number)
    {

        try {
            butt.get(index).setVisibility(VISIBLE);
            butt.get(index).setTag(pass_number);
            butt.get(index).setText(text);
        }catch (Exception e)
        {

        }

    }

    /**
     * Repaints every button in the normal palette, so a highlight set by SetSelected is cleared
     * and must be set again.
     */
    public void updatetheme() {
        TypedValue v = new TypedValue();

        int bg_color = 0;
        int bg_color_pressed = 0;
        int text_color = 0;
        int stroke_color_normal = 0;

        theme.resolveAttribute(R.attr.ButtonExtraNormalBG, v, true);
        bg_color = v.data;

        theme.resolveAttribute(R.attr.ButtonExtraNormalPressedBG, v, true);
        bg_color_pressed = v.data;

        theme.resolveAttribute(R.attr.ButtonExtraNormalText, v, true);
        text_color = v.data;

        theme.resolveAttribute(R.attr.ButtonExtraStroke, v, true);
        stroke_color_normal = v.data;

        try {
            for (int i = 0; i < butt.size(); i++) {
                DrawButton(butt.get(i), bg_color, bg_color_pressed, text_color, stroke_color_normal);
            }
        }catch (Exception e)
        {

        }
    }

}
