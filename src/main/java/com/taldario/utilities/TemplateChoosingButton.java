/*
 * Builds a horizontal row of three buttons, colours them from theme attributes and reports clicks
 * to a handler. The constructor reads the density and makes a private theme copy with SetTheme(0).
 * initialize then creates, sizes and paints the buttons, so it depends on theme already being set.
 * setTextButton gives each button a label and an Integer tag, and addHandler wires clicks to
 * report index, label and tag. SetSelected and updatetheme repaint the row from the current theme.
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
import android.widget.LinearLayout;

import com.taldario.oggi_in_tv.R;

/**
 * Tre pulsanti affiancati per la scelta di qualcosa, con colori presi dal tema
 *
 */
public class TemplateChoosingButton extends LinearLayout {

    /**
     * Indexed 1 to 3 by setTextButton, SetSelected and the click callbacks.
     */
    public Button button1 = null, button2 = null, button3 = null;
    public Context context = null;

    /**
     * Pixels per dp, used to turn the sizes below into pixels.
     */
    public float density = 1;

    // impostabili da esterno
    public float button_width = 90;
    /**
     * These dp sizes are read only in initialize, which the constructor already runs, so changing
     * them afterwards doesn't resize existing buttons.
     */
    public float button_height = 40;
    public float button_margin = 5;

    /**
     * Copy of the context theme made by SetTheme; every colour lookup reads from it.
     */
    public Resources.Theme theme = null;

    // 3 pulsanti
    public TemplateChoosingButton(Context context) {

        super(context);

        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);

        // Must come before initialize, which scales sizes by it.
        density = getResources().getDisplayMetrics().density;

        // Must come before initialize, which reads colours from theme.
        SetTheme(0);
        initialize();

    }

    /**
     * StateListDrawable uses the first entry whose states all match, so the empty state set must
     * stay last as the fallback. Pressed, focused, activated and checked all show the pressed
     * drawable, and the disabled argument is the look for every other state.
     */
    public static StateListDrawable getStateListDrawable(GradientDrawable disabled, GradientDrawable pressed) {

        StateListDrawable drawable = new StateListDrawable();

        drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[] {android.R.attr.state_focused}, pressed);
        drawable.addState(new int[] {android.R.attr.state_activated}, pressed);
        drawable.addState(new int[] {android.R.attr.state_checked}, pressed);
        drawable.addState(new int[] {}, disabled);

        return drawable;

    }

    // click (fisso immagini inside)
    private void button1Click(TemplateExtraElementInterface handler, View v) {

        // With no handler, a click does nothing, not even the animation.
        if( handler != null ) {
            Animation myAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_animation);
            button1.startAnimation(myAnimation);
            // The tag is the Integer stored by setTextButton; a button never given a label has no
            // tag.
            handler.ClickEvent(1, button1.getText().toString(), (Integer) button1.getTag());
        }

    }

    // click (fisso immagini inside)
    private void button2Click(TemplateExtraElementInterface handler, View v) {

        if( handler != null ) {
            Animation myAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_animation);
            button2.startAnimation(myAnimation);
            handler.ClickEvent(2, button2.getText().toString(), (Integer) button2.getTag());
        }

    }

    // click (fisso immagini inside)
    private void button3Click(TemplateExtraElementInterface handler, View v) {

        if( handler != null ) {
            Animation myAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_animation);
            button3.startAnimation(myAnimation);
            handler.ClickEvent(3, button3.getText().toString(), (Integer) button3.getTag());
        }

    }

    // disegna il button (2 tipi)
    public void DrawButton(Button button, int color_normal, int colorpushed, int textcolor, int strokecolor) {

        // The corner radius of 8 is in raw pixels, while the stroke scales with density: 2.0 gives
        // a 2 px border, and 1.5 truncates to 1 px.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(8);
        gd.setColor(color_normal);
        gd.setStroke((int)(1 * density), strokecolor );

        GradientDrawable pushedd = new GradientDrawable();
        pushedd.setCornerRadius(8);
        pushedd.setColor(colorpushed);
        pushedd.setStroke((int)(1 * density), strokecolor );
        button.setTextColor(textcolor);
        // The stroke and text colours are the same in both states, so only the fill changes when
        // pushed.
        button.setBackground(getStateListDrawable(gd, pushedd));

    }

    // setta quale bottone e' stato premutoo "selezionato"
    public void SetSelected( int index ) {

        // One TypedValue is reused, so each result is copied to a local before the next
        // resolveAttribute overwrites it.
        TypedValue typedValue = new TypedValue();
        int buttonnormal = 0, buttonnormalPushed = 0, buttonnormalTxtColor = 0, buttoncolor = 0, buttonselectedPushed = 0;
        int buttonselected = 0, buttonselectedTxtColor = 0;

        theme.resolveAttribute(R.attr.ButtonExtraNormalBG, typedValue, true);
        buttonnormal = typedValue.data;

        theme.resolveAttribute(R.attr.ButtonExtraNormalPressedBG, typedValue, true);
        buttonnormalPushed = typedValue.data;

        theme.resolveAttribute(R.attr.ButtonExtraNormalText, typedValue, true);
        buttonnormalTxtColor = typedValue.data;

        theme.resolveAttribute(R.attr.ButtonExtraStroke, typedValue, true);
        buttoncolor = typedValue.data;

        // All three are repainted as normal first, so a previously selected button loses its
        // highlight.
        DrawButton(button1, buttonnormal, buttonnormalPushed, buttonnormalTxtColor, buttoncolor);
        DrawButton(button2, buttonnormal, buttonnormalPushed, buttonnormalTxtColor, buttoncolor);
        DrawButton(button3, buttonnormal, buttonnormalPushed, buttonnormalTxtColor, buttoncolor);

        theme.resolveAttribute(R.attr.ButtonExtraSelectedBG, typedValue, true);
        buttonselected = typedValue.data;

        theme.resolveAttribute(R.attr.ButtonExtraSelectedPressedBG, typedValue, true);
        buttonselectedPushed = typedValue.data;

        theme.resolveAttribute(R.attr.ButtonExtraSelectedText, typedValue, true);
        buttonselectedTxtColor = typedValue.data;

        // Only indexes 1 to 3 highlight a button; any other index, such as 0, leaves all three
        // normal.
        if( index == 1 ) DrawButton(button1, buttonselected, buttonselectedPushed, buttonselectedTxtColor, buttoncolor);
        if( index == 2 ) DrawButton(button2, buttonselected, buttonselectedPushed, buttonselectedTxtColor, buttoncolor);
        if( index == 3 ) DrawButton(button3, buttonselected, buttonselectedPushed, buttonselectedTxtColor, buttoncolor);

    }

    public void SetTheme( int theme ) {

        // Applying the style over a copy lets the style override matching attributes while keeping
        // the rest of the context theme.
        Resources.Theme newTheme = context.getResources().newTheme();
        newTheme.setTo(context.getTheme());

        if( theme == 0 ) {
            // The style is applied to a copy of the context's theme, so only this view is affected.
            newTheme.applyStyle(R.style.AppThemeLight, true);
        }
        // Values other than 0 and 1 keep an unstyled copy of the context theme.
        if( theme == 1 ) {
            newTheme.applyStyle(R.style.AppThemeDark, true);
        }

        // Replacing the theme doesn't repaint, so updatetheme or SetSelected must follow to show
        // the new colours.
        this.theme = newTheme;

    }

    /**
     * Each call replaces all three listeners; with a null handler the buttons stay clickable but
     * report nothing.
     */
    public void addHandler(final TemplateExtraElementInterface handler) {

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button1Click(handler, v);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button2Click(handler, v);
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button3Click(handler, v);
            }
        });

    }

    // inizializza il bottone
    public void initialize() {

        // Each call creates and adds three new buttons alongside any views already in the row.
        button1 = new Button(context);
        button2 = new Button(context);
        button3 = new Button(context);

        button1.setAllCaps(false); button2.setAllCaps(false); button3.setAllCaps(false);

        // Example: at density 2.0, the defaults give 180 by 80 px buttons with 10 px side margins
        // and no vertical margin.
        int bottonw = (int) (button_width * density);
        int bottonh = (int) (button_height * density);
        int margin = 0;
        int marginsx = (int) (button_margin * density);

        LinearLayout.LayoutParams lp1 = new LayoutParams(bottonw, bottonh);
        lp1.setMargins(marginsx, margin, marginsx, margin);
        addView( button1, lp1);

        LinearLayout.LayoutParams lp2 = new LayoutParams(bottonw, bottonh);
        lp2.setMargins(marginsx, margin, marginsx, margin);
        addView(button2, lp2);

        LinearLayout.LayoutParams lp3 = new LayoutParams(bottonw, bottonh);
        lp3.setMargins(marginsx, margin, marginsx, margin);
        addView(button3, lp3);

        // Paints the fresh row in the theme's normal colours, the same lookup that updatetheme
        // does.
        int buttonnormal = 0, buttonnormalPushed = 0, buttonnormalTxtColor = 0, buttoncolor = 0;

        TypedValue typedValue = new TypedValue();

        theme.resolveAttribute(R.attr.ButtonExtraNormalBG, typedValue, true);
        buttonnormal = typedValue.data;

        theme.resolveAttribute(R.attr.ButtonExtraNormalPressedBG, typedValue, true);
        buttonnormalPushed = typedValue.data;

        theme.resolveAttribute(R.attr.ButtonExtraNormalText, typedValue, true);
        buttonnormalTxtColor = typedValue.data;

        theme.resolveAttribute(R.attr.ButtonExtraStroke, typedValue, true);
        buttoncolor = typedValue.data;

        DrawButton( button1, buttonnormal, buttonnormalPushed, buttonnormalTxtColor, buttoncolor );
        DrawButton( button2, buttonnormal, buttonnormalPushed, buttonnormalTxtColor, buttoncolor );
        DrawButton( button3, buttonnormal, buttonnormalPushed, buttonnormalTxtColor, buttoncolor );

    }

    // cambia il testo dei pulsanti (index, text)
    public void setTextButton( int index, String text, int tag ) {

        // An index outside 1 to 3 changes nothing. The tag is boxed because the click callbacks
        // cast getTag to Integer.
        if( index == 1 ) {
            button1.setTag(Integer.valueOf(tag));
            button1.setText(text);
        }
        if( index == 2 ) {
            button2.setTag(Integer.valueOf(tag));
            button2.setText(text);
        }
        if( index == 3 ) {
            button3.setTag(Integer.valueOf(tag));
            button3.setText(text);
        }

    }

    // ridisegna i pulsanti con i colori normali del tema
    public void updatetheme() {

        // Paints all three buttons normal, like the first half of SetSelected, so it also drops
        // any selected highlight.
        TypedValue typedValue = new TypedValue();
        int buttonnormal = 0, buttonnormalPushed = 0, buttonnormalTxtColor = 0, buttoncolor = 0;

        theme.resolveAttribute(R.attr.ButtonExtraNormalBG, typedValue, true);
        buttonnormal = typedValue.data;

        theme.resolveAttribute(R.attr.ButtonExtraNormalPressedBG, typedValue, true);
        buttonnormalPushed = typedValue.data;

        theme.resolveAttribute(R.attr.ButtonExtraNormalText, typedValue, true);
        buttonnormalTxtColor = typedValue.data;

        theme.resolveAttribute(R.attr.ButtonExtraStroke, typedValue, true);
        buttoncolor = typedValue.data;

        DrawButton(button1, buttonnormal, buttonnormalPushed, buttonnormalTxtColor, buttoncolor);
        DrawButton(button2, buttonnormal, buttonnormalPushed, buttonnormalTxtColor, buttoncolor);
        DrawButton(button3, buttonnormal, buttonnormalPushed, buttonnormalTxtColor, buttoncolor);

    }

}
