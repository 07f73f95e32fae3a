/*
 * Shows a one-hour range picker: a minus button, a centre column with a "HH:mm - HH:mm" label and
 * an optional day label, and a plus button. A touch on minus or plus moves currentTime by one
 * hour, refreshes the labels and the button states at once, and sends currentTime to the handler
 * through GetData only after 300 ms without further taps. Tapping the hour label opens a dialog
 * that jumps to the current time or to a prime-time value and notifies the handler straight away.
 * Which buttons are usable is asked of _ApiUtilities.hourManagerCan for each direction, and their
 * icons are tinted from theme attributes. An Activity must be given through setMainandStart before
 * the hour label is tapped.
 */
package com.taldario.utilities;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.taldario.oggi_in_tv.R;
import com.taldario.oggi_in_tv.SubApp;
import com.taldario.oggi_in_tv._ApiUtilities;

import java.util.Date;

public class TemplateChoosingHour extends LinearLayout {

    public Context context = null;
    /**
     * Activity used to build the choice dialog and to reach the application for the prime-time
     * choice; it stays null until setMainandStart.
     */
    public Activity main =  null;
    public float density = 1.0f;
    /**
     * Width of the centre column in dp; button_height sets both sides of the square icon buttons,
     * so at density 2 the column is 260 by 80 px and each button is 80 by 80 px.
     */
    public float button_width = 130;
    public float button_height = 40;
    public float button_margin = 5;
    public ImageButton minusButton = null;
    public ImageButton plusButton = null;
    public LinearLayout hourDayContainer = null;
    public TextView hour = null;
    public TextView day = null;
    public Resources.Theme theme = null;

    /**
     * Acts on ACTION_DOWN rather than on click, so each touch-down moves one hour. Returning true
     * for down and up consumes the gesture, and other actions return false. The framework calls
     * touch listeners only on enabled views, so the setEnabled(false) in disableSingle is what
     * stops the hour from moving past the limit.
     */
    private final View.OnTouchListener piu_click = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    currentTime = _ApiUtilities.addHour(currentTime, 1);
                    // The label and buttons update right away, while the handler is notified later
                    // by the debounced call.
                    UpdateCurrentTime();
                    UpdateWithDeelay();


                    return true;
                } // end of case
                case MotionEvent.ACTION_UP:
                    return true;
            } // end of switch
            return false;
        }
    };

    /**
     * Mirror of piu_click that moves currentTime back by one hour.
     */
    private final View.OnTouchListener meno_click = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    currentTime = _ApiUtilities.addHour(currentTime, -1);

                    UpdateCurrentTime();
                    UpdateWithDeelay();
                    return true;
                } // end of case
                case MotionEvent.ACTION_UP:
                    return true;
            } // end of switch
            return false;
        }
    };


    /**
     * Device clock in milliseconds since the epoch; it does not read or change currentTime.
     */
    public long GetCurrentTime()
    {
        return (new Date()).getTime();
    }

    /**
     * The day label shows the weekday and day of month of currentTime and is hidden when that date
     * is today; comparing "yyyy-MM-dd" strings ignores the time, so stepping from 23:00 today to
     * 00:00 makes it appear.
     */
    private void updateDay()
    {
        try {
            day.setText(_ApiUtilities.formatTime(currentTime, "EEEE dd"));

            String ogginow = _ApiUtilities.formatTime(_ApiUtilities.getCurrentDate(), "yyyy-MM-dd");
            String currentTimes = _ApiUtilities.formatTime(currentTime, "yyyy-MM-dd");

            if(ogginow.equals(currentTimes)) {
                day.setVisibility(GONE);
            }
            else {
                day.setVisibility(VISIBLE);
            }
        }catch (Exception e)
        {
            // The message is discarded, so a formatting failure just leaves the day label
            // unchanged.
            e.getLocalizedMessage();
        }
    }
    /**
     * Main-thread handler used only for the debounced GetNow; onDetachedFromWindow clears it.
     */
    final Handler handlerUpdate = new Handler(Looper.getMainLooper());


    /**
     * Start of the shown range; the label's end time is always one hour after it.
     */
    public Date currentTime = _ApiUtilities.getCurrentDate();

    public TemplateExtraElementInterface handler = null;


    /**
     * Plays the zoom animation on the hour label and passes currentTime to the handler, if one is
     * set.
     */
    public void GetNow()
    {

        Animation buttonAnimation  = AnimationUtils.loadAnimation(context, R.anim.zoom_p_animation);
        hour.startAnimation(buttonAnimation);

        if(handler!=null) {
            handler.GetData(currentTime);
        }
    }

    public void UpdateWithDeelay()
    {

        // Cancelling any pending run first means only the last tap in a burst notifies; taps at 0,
        // 100 and 200 ms give a single GetData at about 500 ms with the time moved three hours.
        handlerUpdate.removeCallbacksAndMessages(null);
        handlerUpdate.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    GetNow();
                } catch (Exception e) {

                }


            }
        },300);
    }

    /**
     * Builds a label such as "20:00 - 21:00", then re-checks both buttons against the new time and
     * updates the day label.
     */
    public void UpdateCurrentTime()
    {
        SetText(_ApiUtilities.formatTime(currentTime, "HH:mm") + " - " + _ApiUtilities.formatTime(_ApiUtilities.addHourWithoutCheck(currentTime,1), "HH:mm"));
        enableButton();
        updateDay();
    }

    /**
     * Only stores the Activity; nothing else is started here.
     */
    public void setMainandStart(Activity main)
    {
        this.main = main;
    }

    /**
     * Sets the time and labels without notifying the handler and without calling enableButton, so
     * button states stay as computed for the previous time until the next UpdateCurrentTime or
     * updatetheme.
     */
    public void SetCurrentTime(Date d)
    {
        try {
            this.currentTime = d;
            SetText(_ApiUtilities.formatTime(currentTime, "HH:mm") + " - " + _ApiUtilities.formatTime(_ApiUtilities.addHourWithoutCheck(currentTime, 1), "HH:mm"));
            updateDay();
        }catch (Exception e)
        {
            e.getLocalizedMessage();
        }
    }

    public void disableButton()
    {
        disableSingle(minusButton);
        disableSingle(plusButton);
    }

    /**
     * Only minusButton and plusButton get a restyled icon. Any other button is just disabled.
     */
    public void disableSingle(ImageButton ib)
    {
        try {
            TypedValue v = new TypedValue();

            int disabled_color = 0;
            // Disabled tint comes from the disabledButton theme attribute.
            theme.resolveAttribute(R.attr.disabledButton, v, true);
            disabled_color = v.data;

            if(ib==minusButton) {

                // A fresh copy of the icon is loaded on each call, tinted and set as the button
                // background.
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_meno_button);
                if (drawable != null) {
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), disabled_color);
                    ib.setBackground(drawable);
                }
            }

            if(ib==plusButton) {
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_add_button);
                if (drawable != null) {
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), disabled_color);
                    ib.setBackground(drawable);
                }
            }

            // Once disabled, the button's touch listener is no longer called.
            ib.setEnabled(false);
        }catch (Exception e)
        {

        }
    }


    /**
     * -1 decides minusButton and +1 plusButton, based on currentTime.
     */
    public void enableButton()
    {
        try {
            // Asks whether one step back from currentTime is allowed; the answer alone decides the
            // minus button's state.
            boolean can = _ApiUtilities.hourManagerCan(-1, currentTime);

            if (can) {
                enableSingle(minusButton);
            } else {
                disableSingle(minusButton);
            }

            can = _ApiUtilities.hourManagerCan(1, currentTime);

            if (can) {
                enableSingle(plusButton);
            } else {
                disableSingle(plusButton);
            }
        }catch (Exception e)
        {

        }

    }

    /**
     * Mirror of disableSingle that enables the button and tints it with ButtonExtraSelectedBG, the
     * same attribute used for the hour text color.
     */
    public void enableSingle(ImageButton ib)
    {
        try {
            TypedValue v = new TypedValue();

            int enabled_color = 0;
            theme.resolveAttribute(R.attr.ButtonExtraSelectedBG, v, true);
            enabled_color = v.data;

            if(ib==minusButton) {

                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_meno_button);
                if (drawable != null) {
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), enabled_color);
                    ib.setBackground(drawable);
                }
            }

            if(ib==plusButton) {
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_add_button);
                if (drawable != null) {
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), enabled_color);
                    ib.setBackground(drawable);
                }
            }

            ib.setEnabled(true);
        }catch (Exception e)
        {

        }
    }

    /**
     * Dropping the handler and any pending runnable stops a delayed GetNow from running after
     * removal; after a reattach, addHandler has to be called again.
     */
    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler = null;
        handlerUpdate.removeCallbacksAndMessages(null);
    }

    /**
     * SetTheme must run before initialize, whose color lookups and enableButton call read theme.
     */
    public TemplateChoosingHour(Context context)
    {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        density = getResources().getDisplayMetrics().density;
        SetTheme(0);
        initialize();
    }

    public void SetText(String str)
    {
        hour.setText(str);
    }

    /**
     * The argument is ignored; any value gives the context's own theme, not a copy.
     */
    public void SetTheme(int theme)
    {
        //if mode 0 Light
        //if mode 1 Night
        this.theme = context.getTheme();
    }


    public void addHandler(TemplateExtraElementInterface handler)
    {
        this.handler = handler;
    }

    /**
     * Recolors the hour text and re-tints both buttons; the day label keeps the color it got in
     * initialize.
     */
    public void updatetheme() {
        TypedValue v = new TypedValue();
        int txt_color = 0;


        theme.resolveAttribute(R.attr.ButtonExtraSelectedBG, v, true);
        txt_color = v.data;

        hour.setTextColor(txt_color);


        enableButton();
    }

    public void initialize()
    {
        // Children are added in order: minus button, centre column with hour over day, plus
        // button.
        minusButton = new ImageButton(context);
        plusButton = new ImageButton(context);

        hourDayContainer = new LinearLayout(context);
        hourDayContainer.setOrientation(LinearLayout.VERTICAL);


        hour = new TextView(context);

        day = new TextView(context);
        day.setVisibility(GONE);

        int w = (int)(button_width*density);
        int h = (int)(button_height*density);
        int margin = (int)(button_margin*density);


        // The icon buttons are square, using the height for both sides.
        LayoutParams it = new LayoutParams(h,h);
        it.setMargins(margin,0,margin,0);
        addView(minusButton, it);

        LayoutParams containerParams = new LayoutParams(w,h);
        containerParams.setMargins(margin,0,margin,0);
        hourDayContainer.setGravity(Gravity.CENTER);
        addView(hourDayContainer, containerParams);

        LayoutParams it3_hour = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        hour.setGravity(Gravity.CENTER);
        hour.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        hourDayContainer.addView(hour, it3_hour);

        LayoutParams it3_day = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        day.setGravity(Gravity.CENTER);
        day.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        hourDayContainer.addView(day, it3_day);

        LayoutParams create = new LayoutParams(h,h);

        create.setMargins(margin,0,margin,0);
        addView(plusButton, create);

        //color

        TypedValue v = new TypedValue();

        int txt_color = 0;


        theme.resolveAttribute(R.attr.ButtonExtraSelectedBG, v, true);
        txt_color = v.data;

        hour.setTextColor(txt_color);
        day.setTextColor(txt_color);

        // Needs minusButton, plusButton and theme to exist, so it must stay after their creation.
        enableButton();

        minusButton.setTag(0);
        plusButton.setTag(1);

        minusButton.setOnTouchListener(meno_click);
        plusButton.setOnTouchListener(piu_click);

        // The hour label is the entry point for the choice dialog, so main must already be set
        // when it is tapped.
        hour.setOnClickListener(view -> {
            showChoiceDialog(view);
        });
    }
    /**
     * The two options map to which values 0 and 1 in handleDialogChoice. The show listener is
     * attached before show so that a circular reveal, from the centre with a radius growing from 0
     * to the decor height over 200 ms, runs when the window first appears; if the reveal throws,
     * the dialog appears without it.
     */
    private void showChoiceDialog(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(main);
        CharSequence[] options = {"Ora in TV", "Prima serata"};

        builder.setTitle("Seleziona");
        builder.setItems(options, (d, which) -> handleDialogChoice(d, which));

        try {
            AlertDialog dialog = builder.create();  // NON mostrare subito

            dialog.setOnShowListener(d -> {
                try {
                    View decorView = dialog.getWindow().getDecorView();
                    Animator anim = ViewAnimationUtils.createCircularReveal(
                            decorView,
                            decorView.getWidth() / 2,
                            decorView.getHeight() / 2,
                            0,
                            decorView.getHeight()
                    );
                    anim.setDuration(200);
                    anim.start();
                } catch (Exception e) {

                }
            });

            dialog.show();  // <-- Qui soltanto la chiami
        } catch (Exception e) {

        }
    }

    /**
     * Option 0 resets to the current date; any other value asks _ApiUtilities for the prime-time
     * value using the application cast to SubApp. Both notify the handler at once, without the
     * debounce delay or the zoom animation.
     */
    void handleDialogChoice(DialogInterface dialog, int which) {
        if (which == 0) {
            // Ora in TV
            currentTime = _ApiUtilities.getCurrentDate();
            UpdateCurrentTime();
            if(handler!=null) {
                handler.GetData(currentTime);
            }

        } else {
            // Prima serata
            currentTime = _ApiUtilities.SetPrimaSerataTime(((SubApp) main.getApplication()));
            UpdateCurrentTime();
            if(handler!=null) {
                handler.GetData(currentTime);
            }
        }
    }
}
