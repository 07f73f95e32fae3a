package com.taldario.common;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

/**
 * Chainable SpannableStringBuilder. Instance helpers apply the configurable flag; the static
 * spanText helpers always use SPAN_EXCLUSIVE_EXCLUSIVE.
 */
public class Spanny extends SpannableStringBuilder {

    public Spanny() {
        super("");
    }

    /**
     * Creates the text with each of the given spans set on all of it.
     */
    public Spanny(CharSequence text, Object... spans) {
        super(text);

        for (Object span : spans) {
            setSpan(span, 0, length());
        }
    }

    /**
     * Applies a given span to all text in a new SpannableString
     */
    public static SpannableString spanText(CharSequence text, Object spans) {
        SpannableString message = new SpannableString(text);
        message.setSpan(spans, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return message;
    }

    /**
     * Applies the given spans to all text in a new SpannableString
     */
    public static SpannableString spanText(CharSequence text, Object... spans) {
        SpannableString message = new SpannableString(text);
        for (Object span : spans) {
            message.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return message;
    }

    /**
     * @deprecated use {@link #append(CharSequence)}
     */
    @Deprecated
    public Spanny appendText(CharSequence text) {
        append(text);
        return this;
    }

    public Spanny(CharSequence charSequence) {
        super(charSequence);
    }

    /**
     * Appends a new String with a given span
     *
     * @param text  string to append
     * @param spans next spans
     * @return itself
     */
    public Spanny append(CharSequence text, Object... spans) {
        append(text);

        for (Object span : spans) {
            // Covers only the text just appended. For example, length 5 plus "abc" gives range
            // 5..8.
            setSpan(span, length() - text.length(), length());
        }

        return this;
    }

    /**
     * Appends the text behind a placeholder character on which the image span is set
     *
     * @param text      string to append
     * @param imageSpan span set on the placeholder character
     * @return itself
     */
    public Spanny append(CharSequence text, ImageSpan imageSpan) {
        // For example, at length 4, appending "hi" adds ".hi" at 4..7, with the image on 4..5.
        String withPlaceholder = "." + text;
        append(withPlaceholder);
        setSpan(imageSpan, length() - withPlaceholder.length(), length() - withPlaceholder.length() + 1);
        return this;
    }

    @Override
    public Spanny append(CharSequence text) {
        super.append(text);
        return this;
    }

    /**
     * Sets a given span on all the text in the current SpannableStringBuilder
     */
    public Spanny(CharSequence text, Object span) {
        super(text);
        setSpan(span, 0, text.length());
    }

    /**
     * Append a string with a given span
     *
     * @param text string to append
     * @param span set on new string
     * @return itself
     */
    public Spanny append(CharSequence text, Object span) {
        append(text);
        setSpan(span, length() - text.length(), length());
        return this;
    }

    /**
     * Sets a span from the given provider on every occurrence of the text
     */
    public Spanny findAndSpan(CharSequence text, GetSpan callee) {
        for (int pos = 0; pos != -1; ) {
            pos = toString().indexOf(text.toString(), pos);
            if (pos != -1) {
                // A new span is taken per match because one span object holds only one range.
                // Matches do not overlap: "aa" in "aaa" matches once, at 0.
                setSpan(callee.getSpan(), pos, pos + text.length());
                pos += text.length();
            }
        }
        return this;
    }

    // -----------------------------------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------------------------------

    // Sets a span with the current flag
    private void setSpan(Object span, int start, int end) {
        super.setSpan(span, start, end, flag);
    }

    public void setFlag(int flag) {
        // Affects only spans set afterwards.
        this.flag = flag;
    }

    /**
     * Initialised right after super() returns, so constructors that set spans already see this
     * default.
     */
    private int flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    // -----------------------------------------------------------------------------------------------
    // Interfaces
    // -----------------------------------------------------------------------------------------------

    public interface GetSpan {
        Object getSpan();
    }
}
