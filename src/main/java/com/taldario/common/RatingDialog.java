/*
 * Decides across app launches whether to show a rating dialog, using counters kept in private
 * SharedPreferences. ShowRatingDialog loads the preferences and runs the session check. onCreate
 * binds the Builder's texts and wires the buttons and the rating bar. A user rating goes through
 * onRating either to the store or to the inline feedback form. The show_never flag is set by the
 * negative button, a high rating or a sent feedback, and only the session check reads it.
 */
package com.taldario.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.taldario.oggi_in_tv.R;
import com.taldario.oggi_in_tv.SubApp;

/**
 * Rating prompt: a star rating at or above the threshold opens the store page, a lower one shows
 * the feedback form. After a store visit, a sent feedback or "never", session-limited prompts stop.
 */
public class RatingDialog extends AppCompatDialog {

    private static final String PREFS = "RatingDialog";
    private static final String SESSION_COUNT = "session_count";
    private static final String SHOW_NEVER = "show_never";

    private final Builder builder;
    /**
     * Assigned only in ShowRatingDialog, and showNever dereferences it, so ShowRatingDialog must
     * run before any button or rating handler fires.
     */
    private SharedPreferences prefs;

    private RatingDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    /**
     * Shows the prompt when this call completes the session count: session 1 shows it every time,
     * session N on every N-th call until it is stopped.
     */
    public void ShowRatingDialog(SubApp app) {
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sessionMatches()) show();
    }

    /**
     * With session 1 the flag and counter are ignored. Otherwise the counter starts at 1 when
     * absent and is compared before it is bumped. With session 3, calls see 1, 2 and 3: the third
     * call shows the dialog and resets the counter to 1.
     */
    private boolean sessionMatches() {
        if (builder.session == 1) return true;
        if (prefs.getBoolean(SHOW_NEVER, false)) return false;
        int count = prefs.getInt(SESSION_COUNT, 1);
        // Using >= rather than == also fires when a stored count is above a newly lowered session,
        // e.g. a stored 5 with session 3 shows at once.
        if (count >= builder.session) {
            prefs.edit().putInt(SESSION_COUNT, 1).apply();
            return true;
        }
        prefs.edit().putInt(SESSION_COUNT, count + 1).apply();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, hence before super.onCreate
        // and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating);

        ((TextView) findViewById(R.id.rating_title)).setText(builder.title);
        ((TextView) findViewById(R.id.rating_form_title)).setText(builder.formTitle);
        ((EditText) findViewById(R.id.rating_form_text)).setHint(builder.formHint);
        Button positive = findViewById(R.id.rating_positive);
        Button negative = findViewById(R.id.rating_negative);
        Button submit = findViewById(R.id.rating_form_submit);
        Button cancel = findViewById(R.id.rating_form_cancel);
        positive.setText(builder.positiveButtonText);
        negative.setText(builder.negativeButtonText);
        submit.setText(builder.formSubmitText);
        cancel.setText(builder.formCancelText);

        // The positive button only closes the dialog and sets no flag, so the prompt can come back
        // on a later matching session.
        positive.setOnClickListener(v -> dismiss());
        negative.setOnClickListener(v -> {
            showNever();
            dismiss();
        });
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> submitFeedback());
        ((RatingBar) findViewById(R.id.rating_bar)).setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (fromUser) onRating(rating);
        });
    }

    private void onRating(float rating) {
        // With threshold 4, a 4-star rating goes to the store and 3.5 stars opens the form; the
        // default of 1 sends any rating of one star or more to the store.
        if (rating >= builder.threshold) {
            showNever();
            // The flag is written before the store is launched, so it is already stored if that
            // launch throws.
            openStore();
            dismiss();
        } else {
            findViewById(R.id.rating_section).setVisibility(View.GONE);
            findViewById(R.id.rating_form).setVisibility(View.VISIBLE);
        }
    }

    private void openStore() {
        Context context = getContext();
        try {
            // The market: scheme is tried first; when no activity handles it, the web address in
            // the catch block is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example/android")));
        }
    }

    private void submitFeedback() {
        String feedback = ((EditText) findViewById(R.id.rating_form_text)).getText().toString().trim();
        // Blank or whitespace-only text does nothing: the dialog stays open and no flag is
        // written.
        if (feedback.isEmpty()) return;
        // The listener is optional; without one the text is dropped, but the prompt still stops.
        if (builder.formListener != null) builder.formListener.onFormSubmitted(feedback);
        showNever();
        dismiss();
    }

    private void showNever() {
        prefs.edit().putBoolean(SHOW_NEVER, true).apply();
    }

    public static class Builder {

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        private final Context context;
        private int session = 1;
        private float threshold = 1;
        private String title = "";
        private String positiveButtonText = "";
        private String negativeButtonText = "";
        private String formTitle = "";
        private String formHint = "";
        private String formSubmitText = "";
        private String formCancelText = "";
        private RatingDialogFormListener formListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder positiveButtonText(String text) {
            this.positiveButtonText = text;
            return this;
        }

        public Builder negativeButtonText(String text) {
            this.negativeButtonText = text;
            return this;
        }

        public Builder formTitle(String formTitle) {
            this.formTitle = formTitle;
            return this;
        }

        public Builder formHint(String formHint) {
            this.formHint = formHint;
            return this;
        }

        public Builder formSubmitText(String text) {
            this.formSubmitText = text;
            return this;
        }

        public Builder formCancelText(String text) {
            this.formCancelText = text;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            this.formListener = listener;
            return this;
        }

        public RatingDialog build() {
            // The dialog keeps this Builder and reads its fields in onCreate and in the session
            // check, so setter calls made after build still take effect if they come before the
            // dialog is first shown.
            return new RatingDialog(context, this);
        }
    }
}
