/*
 * Builds a search bar view: a white horizontal row inset 10 dp from each edge, holding one
 * EditText that fills it. The constructor stores the context, reads the screen density, builds a
 * theme copy with SetTheme(0) and then lays out the children with initialize. That order matters
 * because SetTheme reads context and initialize sizes its margins from density. addHandler and
 * updatetheme have empty bodies.
 */
package com.taldario.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldario.oggi_in_tv.R;

public class  TemplateSearchToolbar extends RelativeLayout {

    /**
     * Pixels per dp; it stays 1 only until the constructor reads the real value.
     */
    public float density = 1;
    /**
     * SetTheme sets this to a theme built from the context's theme, never to the context's own
     * instance.
     */
    public Resources.Theme theme = null;
    public Context context;

    public TemplateSearchToolbar(Context context) {
        super(context);
        //Recupero il density
        this.context = context;
        density = getResources().getDisplayMetrics().density;
        // Runs after context is assigned, since SetTheme reads it.
        SetTheme( 0 );
        initialize();
    }

    /**
     * Only 0 (light) and 1 (dark) change the theme, a copy of the context's, so only this view is
     * affected; any other value keeps a plain copy.
     */
    public void SetTheme(int theme) {
        Resources.Theme newTheme = context.getResources().newTheme();
        // Copies the context theme's attributes first, so the light or dark style is applied on
        // top of them.
        newTheme.setTo(context.getTheme());
        //Light
        if(theme==0)newTheme.applyStyle(R.style.AppThemeLight, true);
        //Dark
        if(theme==1)newTheme.applyStyle(R.style.AppThemeDark, true);
        //Recupero del tema
        this.theme = newTheme;
    }

    public void initialize() {
        LinearLayout mainLayout=new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);

        // 10 dp in pixels, truncated: at density 2.75 this is 27 px.
        int standardMargin=(int)(10*density);
        LayoutParams relParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams.setMargins( standardMargin, standardMargin, standardMargin, standardMargin );
        // The margins sit on the row inside this layout, leaving a 10 dp band around the white
        // row.
        addView(mainLayout, relParams);

        mainLayout.setBackgroundColor( Color.WHITE );

        // Built with the plain context, not the theme field.
        EditText title = new EditText( context );
        LayoutParams mainTextParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.addView(title, mainTextParams);
    }

    public void addHandler(TemplateExtraElementInterface handler) {

    }

    public void updatetheme() {

    }
}
