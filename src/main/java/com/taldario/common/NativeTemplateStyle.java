/*
 * Holds optional colours that TemplateView.setStyles applies. The nested Builder fills one
 * instance field by field, and build hands back that same instance.
 */
package com.taldario.common;

import android.graphics.drawable.ColorDrawable;

/**
 * Colours a TemplateView; a value left unset (null) keeps the view's own.
 */
public class NativeTemplateStyle {

    public ColorDrawable mainBackgroundColor;
    /**
     * The colours are Integer rather than int so that null can mean unset; the int setters box
     * their argument.
     */
    public Integer primaryTextTypefaceColor;
    public Integer secondaryTextTypefaceColor;
    public Integer tertiaryTextTypefaceColor;

    public static class Builder {
        /**
         * Each Builder owns a single style object, so calling build twice returns the same object,
         * and later with-calls change it too.
         */
        private final NativeTemplateStyle styles = new NativeTemplateStyle();

        public Builder withMainBackgroundColor(ColorDrawable color) {
            styles.mainBackgroundColor = color;
            return this;
        }

        public Builder withPrimaryTextTypefaceColor(int color) {
            styles.primaryTextTypefaceColor = color;
            return this;
        }

        public Builder withSecondaryTextTypefaceColor(int color) {
            styles.secondaryTextTypefaceColor = color;
            return this;
        }

        public Builder withTertiaryTextTypefaceColor(int color) {
            styles.tertiaryTextTypefaceColor = color;
            return this;
        }

        public NativeTemplateStyle build() {
            return styles;
        }
    }
}
