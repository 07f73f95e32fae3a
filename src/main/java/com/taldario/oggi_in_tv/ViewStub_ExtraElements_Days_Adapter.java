/*
 * Shows one button per entry of list.data, labelled with its readable text and colored from the
 * current theme; the entry whose idRif equals currentSelected gets the selected colors. A click
 * animates the button, moves currentSelected to that entry's idRif, and posts the entry to the
 * view model's currentSelected. It then redraws only the rows for the old and new idRif. Theme
 * colors are resolved once in the constructor and reused by DrawButton on every bind.
 */
package com.taldario.oggi_in_tv;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldario.common.getAvailableDaysStructMain;

public class ViewStub_ExtraElements_Days_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private getAvailableDaysStructMain list;
    public Context context;
    float density;
    /**
     * Holds an idRif value, not a position; it starts at 1, so an entry with idRif 1 draws as
     * selected until a click changes it.
     */
    public int currentSelected = 1;

    int normalColor, pressedColor, textColor, strokeColor;
    int normalColorSel, pressedColorSel, textColorSel;

    MainActivity_VideoModel mViewModelMain;

    public ViewStub_ExtraElements_Days_Adapter(MainActivity_VideoModel mViewModelMain, Activity activity, Context c, getAvailableDaysStructMain availableDays) {
        this.mViewModelMain = mViewModelMain;
        context = c;
        list = availableDays;
        density = _Api.GetDensity(c);
        // A tema of 0 picks the light theme and any other value the dark one; setTheme changes the
        // passed context itself, and the attribute reads below come from that theme.
        SubApp subApp = (SubApp) activity.getApplication();
        if (subApp.currentConfiguration.tema == 0)
        {
            context.setTheme(R.style.AppThemeLight);
        }
        else
        {
            context.setTheme(R.style.AppThemeDark);
        }
        Resources.Theme theme_base = context.getTheme();
        // One TypedValue is reused, so each color is copied out of data straight after its
        // resolveAttribute call, before the next call overwrites it.
        TypedValue color = new TypedValue();

        theme_base.resolveAttribute(R.attr.ButtonExtraNormalBG,color,true);
        normalColor = color.data;

        theme_base.resolveAttribute(R.attr.ButtonExtraNormalPressedBG,color,true);
        pressedColor = color.data;

        theme_base.resolveAttribute(R.attr.ButtonExtraNormalText,color,true);
        textColor = color.data;

        theme_base.resolveAttribute(R.attr.ButtonExtraStroke,color,true);
        strokeColor = color.data;

        theme_base.resolveAttribute(R.attr.ButtonExtraSelectedBG,color,true);
        normalColorSel = color.data;

        theme_base.resolveAttribute(R.attr.ButtonExtraSelectedPressedBG,color,true);
        pressedColorSel = color.data;

        theme_base.resolveAttribute(R.attr.ButtonExtraSelectedText,color,true);
        textColorSel = color.data;

    }

    public void DrawButton(Button ref, int NormalBG_param, int PressedBG_param, int TextColor_param, int NormalStroke_param){
        // creo drawables
        GradientDrawable drawable_normal = new GradientDrawable();
        // The radius is in pixels; the stroke is 1 times density, truncated, so a density of 2.75
        // gives a 2 px border and a density under 1 gives 0.
        drawable_normal.setCornerRadius(8f);
        drawable_normal.setColor(NormalBG_param);
        drawable_normal.setStroke((int) (1f * density), NormalStroke_param);

        // pressed state
        GradientDrawable drawable_pressed = new GradientDrawable();
        drawable_pressed.setCornerRadius(8f);
        drawable_pressed.setColor(PressedBG_param);
        drawable_pressed.setStroke((int) (1f * density), NormalStroke_param);

        ref.setTextColor(TextColor_param);
        ref.setBackground(getStateListDrawable(drawable_normal, drawable_pressed));
    }

    /**
     * StateListDrawable picks the first state set that matches, so pressed, focused, activated and
     * checked all show the pressed drawable, and the empty set must come last as the fallback;
     * placed first, it would match every state.
     */
    public StateListDrawable getStateListDrawable(GradientDrawable drawable_normal, GradientDrawable drawable_pressed){
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable_pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, drawable_pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, drawable_pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawable_pressed);
        stateListDrawable.addState(new int[]{}, drawable_normal);
        return stateListDrawable;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception in binding is swallowed, leaving the row as it was.
        try {
            //ritorno la view del recycler
            if (holder instanceof ViewHolder) {
                ViewHolder view = (ViewHolder) holder;
                //Aggiungo le label ai pulsanti
                if (list.data.get(position).idRif==currentSelected) {
                    DrawButton(view.button, normalColorSel, pressedColorSel, textColorSel, strokeColor);
                }
                else {
                    DrawButton(view.button, normalColor, pressedColor, textColor, strokeColor);
                }

                // The click listener set next reads the position from the holder when tapped, not
                // from this bind's position, so it stays correct after rows shift.
                view.button.setText(list.data.get(position).readable);

                // Gestisco la selezione del giorno
                view.button.setOnClickListener(v -> onItemClick(holder, v));


            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //restituisco la view al recycler view per renderla disponibile a OnBindViewHolder
        return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    //Seleziono il giorno e aggiorno il pulsante precedente e quello nuovo
    private void onItemClick(RecyclerView.ViewHolder view, View v){
        try {
            //Eseguo l'animazione dello zoom sull'elemento selezionato
            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_animation));

            // If the holder is no longer bound, getBindingAdapterPosition returns NO_POSITION and
            // list.data.get throws, so the catch skips everything after the animation.
            int old = currentSelected;
            currentSelected = list.data.get(view.getBindingAdapterPosition()).idRif;
            mViewModelMain.currentSelected.postValue(list.data.get(view.getBindingAdapterPosition()));

            // Example: going from old idRif 1 to new idRif 3 notifies just the two rows carrying
            // those values; clicking the already selected entry notifies its row once, through the
            // first branch.
            for (int i = 0; i<list.data.size(); i++)
            {
                if (list.data.get(i).idRif == old){
                    notifyItemChanged(i);
                }
                else if (list.data.get(i).idRif == currentSelected){
                    notifyItemChanged(i);
                }
            }

        } catch (Exception ignored) { }
    }

    /**
     * Static entry point so code outside the adapter can trigger the private click handling.
     */
    public static void handleItemClick(ViewStub_ExtraElements_Days_Adapter adapter, RecyclerView.ViewHolder view, View v) {
        adapter.onItemClick(view, v);
    }

    @Override
    public int getItemCount() {
        // A null list or list.data throws here, and the catch reports zero rows.
        try {
            return list.data.size();
        } catch (Exception ignored) {
        }
        return 0; //in caso di errore ritorno 0
    }

    public static class ViewHolder extends RecyclerView.ViewHolder { //creo la classe ViewHolder e converto ogni elemento in JAVA così da poterlo gestire
        public Button button;

        public ViewHolder(LayoutInflater inflater, ViewGroup parent) { //creo il layout della view
            super(inflater.inflate(R.layout.view_extraelements_days, parent, false));
            button = itemView.findViewById(R.id.button);
            // Keeps labels in the case given by readable rather than any all-caps text style.
            button.setAllCaps(false);
        }
    }
}
